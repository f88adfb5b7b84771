/*
 * Two text styles: standard and caption.
 */
package com.rentatec.nk.iface;

public enum NK_TextStyle
{
  TEXT_STANDARD,
  TEXT_CAPTION
}
