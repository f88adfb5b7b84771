package com.rentatec.nk.iface;

/**
 * An NK_IContentElement can contain text. This can be a simple string or an interface that provides further information like style and color of the text.
 */
public interface NK_ITextElement extends NK_IContentElement
{
	/**
	 * Gets a string representation of an NK_ITextElement.
	 */
	public String getText();
	
	/**
	 * Gets the NK_TextStyle of a text element.
	 */
	public NK_TextStyle getTextStyle();
}
