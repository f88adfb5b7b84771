/*
 * Presents a text content element whose text and style are queried through two Functions. The text
 * is decoded by StringFactory, and the style by an EnumFactory over NK_TextStyle.values(). accept
 * hands this element to the visitor and returns the visitor's result.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_ITextElement;
import com.rentatec.nk.iface.NK_TextStyle;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * NK class NK_ITextElement text content implementation.
 * <p>
 */
public class TextElement extends ContentElement implements NK_ITextElement {

    private Function<String> getText;
    private Function<NK_TextStyle> getTextStyle;

    public int getClassId() {
        return InterfaceId.IF_TEXTELEMENT.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public boolean accept(NK_IContentVisitor visitor) {
	return visitor.visit(this);
    }

    public String getText() {
	return getText.query();
    }

    public NK_TextStyle getTextStyle() {
	return getTextStyle.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	// Ids follow statement order: getText gets 0 and getTextStyle gets 1.
	int id = 0;

	// Position 0: getText[0]
	getText = new Function<String>(this, id++, StringFactory.factory);

	// Position 1: getTextStyle[1]
	getTextStyle = new Function<NK_TextStyle>(this, id++, new EnumFactory<NK_TextStyle>(NK_TextStyle.values()));
    }
}
