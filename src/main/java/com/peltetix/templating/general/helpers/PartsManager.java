/*
 * Steps through a template's text parts one at a time, printing them to the session writer. Keys
 * sit between the parts. print_step prints the current part and advances. With autotexts on, a
 * following key starting with "T_" is printed from _T and stepping continues; any other key makes
 * it return true so the caller can write content there. Sub-managers from loadSub take over every
 * call in turn until each runs out. Session must be set before printing or loading subs.
 */
package com.peltetix.templating.general.helpers;

import com.peltetix.masterdata.ui.resources._T;
import com.peltetix.templating.general.V2ITemplate;
import com.peltetix.templating.general.V2Session;
import com.peltetix.templating.general.V2StandardTemplate;

import java.util.ArrayList;

public class PartsManager
{
    /**
     * Index into p of the part printed next; reset sets it back to 0.
     */
    private int i = 0;
    private String[] p;
    private ArrayList<V2ITemplate> pi;
    private V2Session session;
    private boolean autotexts = true;
    
    private ArrayList<PartsManager> subs = null; //filled by loadSub
    /**
     * Active sub-manager; while it is set, every public call is delegated to it.
     */
    private PartsManager cursub = null;
    
    
    public PartsManager(V2StandardTemplate temp)
    {
        p = temp.getParts();
        pi = temp.getKeys();    
        if (pi == null)
        {
            pi = new ArrayList<V2ITemplate>();
        }
    }
    
    /**
     * Each sub copies autoreset, autotexts and session at load time and matches this manager's
     * type, keeping the enum class. The first sub becomes active at once if none is; the rest
     * queue in order.
     */
    public void loadSub(V2StandardTemplate... templates)
    {
        if (subs == null)
        {
            subs = new ArrayList<PartsManager>();
        }
        for (V2StandardTemplate template : templates)
        {
            PartsManager pm = null;
            if (this instanceof PartsManagerEnum)
            {
                pm = new PartsManagerEnum<>(template, ((PartsManagerEnum)this).getEnumClass());
            }
            else
            {
                pm = new PartsManager(template);
            }
            pm.autoreset = this.autoreset;
            pm.autotexts = this.autotexts;
            pm.session = this.session;
            subs.add(pm);
        }
        if (cursub == null)
        {
            cursub = subs.remove(0);
        }
    }
    
    public String curKey()
    {
        if (cursub != null)
        {
            return cursub.curKey();
        }
        // A key exists only when 1 ≤ i ≤ pi.size(): at i=2 it is pi.get(1)'s file with its first
        // character dropped.
        if (i < pi.size() + 1 && i != 0)
        {
            return pi.get(i - 1).getFile().substring(1);
        }
        return null;
    }
    
    
    public void printCurPart()
    {
        if (cursub != null)
        {
            cursub.printCurPart();
            return;
        }
        session.pw.print(p[i]);       
    }
    
    public void setSession(V2Session session)
    {
        this.session = session;
    }
    
    public String initPart()
    {
        if  (cursub != null)
        {
            return cursub.initPart();
        }
        return p[0];
    }
    
    public void printInitPart()
    {
        if (cursub != null)
        {
            cursub.printInitPart();
            return;
        }
        reset();
        session.pw.print(p[0]);
    }
    
    /**
     * At the last part it returns false without advancing and goes back to 0 only when autoreset
     * is on.
     */
    private boolean step()
    {
        if (i == p.length - 1)
        {
            if (autoreset)
            {
                reset();
            }
            return false;
        }
        i++;
        return true;
    }
    
    public boolean print_step()
    {
        if (cursub != null)
        {
            // When the active sub finishes, the next queued sub starts with its own print_step.
            // With none left, this manager resumes its own parts. Either way the call returns
            // true.
            if (!cursub.print_step())
            {
                cursub = null;
                if (subs.size() > 0)
                {
                    cursub = subs.remove(0);
                    cursub.print_step();
                }
                else
                {
                    this.print_step();
                }
            }
            return true;
        }
            
        printCurPart();
        if (autotexts)
        {
            if(!step())
            {
                return false;
            }
            if (hascurKey())
            {
                String tmp = curKey();
                // "T_Save" prints _T.Save. An unknown name makes valueOf throw; the stack trace is
                // printed and stepping still moves on to the next part.
                if (tmp.startsWith("T_"))
                {
                    tmp = tmp.substring(2);
                    try
                    {
                        session.pw.print(_T.valueOf(tmp));
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                    return print_step();
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        else
        {
            return step();
        }
    }
    
    public PartsManager plain(Object text)
    {
        session.pw.print(text);
        return this;
    }
    
    private void reset()
    {
        i = 0;
    }
    
    public boolean hascurKey()
    {
        if (cursub != null)
        {
            return cursub.hascurKey();
        }
        if (i < pi.size() + 1 && i != 0)
        {
            return true;
        }
        return false;
    }
    
    private boolean autoreset = false;
    private void setAutoreset(boolean auto)
    {
        autoreset = auto;
    }
    
    public void setAutotext()
    {
        setAutotext(true);
    }
    
    public void setAutotext(boolean autotexts)
    {
        this.autotexts = autotexts;
    }
    
    public static final void resetAll(PartsManager... pms)
    {
        for (PartsManager pm : pms)
        {
            pm.reset();
        }
    }
    
    public static final void setAllSession(V2Session session, PartsManager... pms)
    {
        for (PartsManager pm : pms)
        {
            pm.setSession(session);
            pm.reset();
        }
    }
    
    /**
     * Sets session, index 0 and autoreset on each manager; the PartsSet overload does the same
     * over the set's array.
     */
    public static final void initAll(V2Session session, boolean autoreset, PartsManager... pms)
    {
        for (PartsManager pm : pms)
        {
            pm.setSession(session);
            pm.reset();
            pm.setAutoreset(autoreset);
        }
    }
    
    
    public static final void initAll(V2Session session, boolean autoreset, PartsSet pms)
    {
        for (PartsManager pm : pms.parts)
        {
            pm.setSession(session);
            pm.reset();
            pm.setAutoreset(autoreset);
        }
    }
    
    /**
     * Wraps an array of managers and can be built only through make.
     */
    public static class PartsSet
    {
        PartsManager[] parts;
        private PartsSet()
        {
            
        }
        public final static PartsSet make(PartsManager... pms)
        {
            PartsSet p = new PartsSet();
            p.parts = pms;
            return p;
        }
    }
}
