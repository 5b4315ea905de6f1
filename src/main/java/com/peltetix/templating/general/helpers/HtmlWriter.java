/*
 * Writes HTML through chained calls on a PrintWriter, keeping a stack of open tag names so that
 * closing calls can write matching end tags. ts leaves a start tag open so a and v can add
 * attributes, and tse() then finishes it; tse(tag) writes a complete start tag. te, cl, cl(n) and
 * cla pop the stack and write end tags from the innermost outward. The caller flushes and closes
 * the writer, as both main methods do.
 */
package com.peltetix.templating.general.helpers;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Utility to build valid HTML
 * 
 *
 */
public class HtmlWriter
{

    private PrintWriter pw;
    /**
     * Open tag names; the innermost tag is the last element.
     */
    private ArrayList<String> stack = new ArrayList<String>();

    public HtmlWriter(PrintWriter pw)
    {
        this.pw = pw;
    }
    
    
    /**
     * Writes "<tag" without ">". It must be finished by tse() or emt after any attributes.
     */
    public HtmlWriter ts(String tag)
    {
        pw.print("<");
        pw.print(tag);
        stack.add(tag);
        return this;
    }
    
    /**
     * Writes the given name but pops whatever is on top, so the caller keeps the two matched. On
     * an empty stack ArrayList.remove(-1) throws.
     */
    public HtmlWriter te(String tag)
    {
        pw.print("</");
        pw.print(tag);
        pw.print(">");
        pw.println();
        stack.remove(stack.size() - 1);
        return this;
    }
    
    public HtmlWriter cl()
    {
        return te(stack.get(stack.size() - 1));
    }
    
    public HtmlWriter te()
    {
        return cl();
    }
    
    public HtmlWriter cla()
    {
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            te(stack.get(i));
        }
        return this;
    }
    
    /**
     * Closes the innermost count tags, and a count above the depth closes all. With depth 3, cl(2)
     * stops at index 1, closing stack[2] then stack[1] and leaving one tag open.
     */
    public HtmlWriter cl(int count)
    {
        count = Math.max(0, stack.size() - count);
        for (int i = stack.size() - 1; i >= count; i--)
        {
            te(stack.get(i));
        }
        return this;
    }
    
    public HtmlWriter tse()
    {
        pw.print(">");  
        pw.println();      
        return this;
    }
    
    public HtmlWriter tse(String tag)
    {
        pw.print("<");
        pw.print(tag);
        pw.print(">");
        pw.println();
        stack.add(tag);
        return this;
    }
    
    /**
     * Finishes a start tag begun by ts as self-closing and pops the entry that ts pushed.
     */
    public HtmlWriter emt(String tag)
    {
        pw.print("/>");
        stack.remove(stack.size() - 1);
        pw.println();
        return this;
    }
    
    public HtmlWriter tx(String text)
    {
        pw.print(text);
        return this;
    }
    
    public HtmlWriter txl(String text)
    {
        pw.print(text);
        pw.println();
        return this;
    }
    
    /**
     * Leaves the attribute's opening quote unclosed; v(val) or v() must follow. Values are printed
     * exactly as given.
     */
    public HtmlWriter a(String name)
    {
        pw.print(" ");
        pw.print(name);
        pw.print("=\"");
        return this;
    }
    
    public HtmlWriter v(String val)
    {
        pw.print(val);
        pw.print("\"");
        return this;
    }
    
    public HtmlWriter v()
    {
        pw.print("\"");
        return this;
    }
    
    public HtmlWriter l()
    {
        pw.println();
        return this;
    }
    
    /**
     * Builds a three-row table, closing the rows with cl, cl(2) and cla.
     */
    public static void main(String[] args)
    {
        PrintWriter pw = new PrintWriter(System.out);
        HtmlWriter _h = new HtmlWriter(pw);
        _h.ts("table")
           .a("style").v("margin: 0px; padding: 0px;")
           .a("readonly").v("readonly")
           .a("empty").v()
        .tse()
           .tse("tr")
             .tse("td")
                .txl("content")
              .cl()
              .cl()
                 .tse("tr")
                 .tse("td")
                    .txl("content")
                   .cl(2)
           .tse("tr")
           .tse("td")
           .txl("content")
                   .cla();
        pw.flush();
        pw.close();
    }
    

    public static void main2(String[] args)
    {
        PrintWriter pw = new PrintWriter(System.out);
        HtmlWriter _h = new HtmlWriter(pw);
        _h.ts("table")
           .a("style").v("margin: 0px; padding: 0px;")
           .a("readonly").v("readonly")
           .a("empty").v("")
        .tse()
           .tse("tr")
             .tse("td")
                .txl("content")
              .te("td")
              .te("tr")
           .te("table");
        pw.flush();
        pw.close();
    }
}
