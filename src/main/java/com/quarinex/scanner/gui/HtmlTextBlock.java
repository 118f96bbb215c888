package com.quarinex.scanner.gui;

import android.view.ViewGroup;

/**
 * Holds a title, a text that gets wrapped into a justified HTML body, the container view it
 * belongs to and some display options. The values are accessible through the getter methods.
 */
public class HtmlTextBlock {

    /**
     * htmlText holds the body, which the constructor wraps into HTML.
     */
    private String title, htmlText;
    private ViewGroup container;
    private boolean highlighted;
    private int alignment;


    public HtmlTextBlock(String title, String text, ViewGroup container, boolean highlighted){
        // -1 is stored as the alignment when no gravity is given.
        this(title, text, container, highlighted, -1);
    }

    public HtmlTextBlock(String title, String text, ViewGroup container, boolean highlighted, int gravity){
        this.title = title;
        this.htmlText = text;
        this.container = container;
        this.highlighted = highlighted;
        this.alignment = gravity;

        wrapHtml();
    }

    private void wrapHtml() {
        // Newlines become <br> before wrapping; no other characters are escaped. A null text
        // throws here.
        htmlText = htmlText.replace("\n", "<br>");
        htmlText = "<html>" +
                "<body style=\"" +
                "text-align:justify;" +
                "margin:0;" +
                "padding:0;" +
                "color:rgb(0, 0, 0);" +
                "line-height:140%;" +
                "\">" +
                htmlText +
                "</body>" +
                "</html>";
    }


    /**
     * Returns the wrapped HTML body, not the title.
     */
    public String getHtmlText() {
        return htmlText;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getTitle() {
        return title;
    }


    public ViewGroup getContainer() {
        return container;
    }


    public boolean isHighlighted() {
        return highlighted;
    }
}
