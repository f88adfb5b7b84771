/*
 * Flags naming the options a search can be given.
 */
package com.rentatec.nk.iface;

public enum NK_SearchOption
{
  OPTION_NEXT_VALID_CHARACTERS,
  OPTION_AUTO_DISAMBIGUATION,
  OPTION_TRANSLITERATION,
  OPTION_EXTENDED_POST_CODES
}
