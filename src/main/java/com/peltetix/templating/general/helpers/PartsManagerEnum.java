/*
 * PartsManager that also converts the current key into a constant of a given enum type. curEnum
 * yields null when there is no key, no enum class, or no constant of that name.
 */
package com.peltetix.templating.general.helpers;

import com.peltetix.templating.general.V2StandardTemplate;

public class PartsManagerEnum<T extends Enum<T>> extends PartsManager
{
    private  Class<T> keyclass;
    
    public PartsManagerEnum(V2StandardTemplate temp, Class<T> keyclass)
    {
        super(temp);
        this.keyclass = keyclass;
    }
    
    public T curEnum()
    {
        String tmp = curKey();
        if (tmp != null && keyclass != null)
        {
            T e = null;
            try
            {
                e = Enum.valueOf(keyclass, tmp);
            }
            catch (Exception e1)
            {
                // unknown key yields null
            }
            return e;
        }
        return null;
    }
    
    public Class<T> getEnumClass()
    {
        return keyclass;
    }
}
