/*
 * Mutable record of one spec instance. Callers assign the public fields directly and append root
 * attribute values through addValRoot.
 */
package com.lanvebex.fst.stream.platform.specs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpecInstance
{
    public String name;
    /**
     * Integer counters and stamps start at -1 and flags at false until a caller assigns them.
     */
    public int nbInst = -1;
    public byte[] nameId;
    public UUID uuid;
    public boolean mustBe = false;
    public boolean isStandard = false;
    public boolean needToSave = false;
    public boolean hasBackup = false;
    public boolean oldXts = false;
    public int pubattsize = -1;
    public int privattsize = -1;
    public String type;
    public String busuType;
    public String userId;
    public int updateStamp = -1;
    public int syncTimeStamp = -1;
    public int timeStamp2 = -1;
    public byte updateVersion = -1;
    public int idLink;
    /**
     * Root values are kept in insertion order.
     */
    private List<ISpecVal> _listValRoot;
    
    public SpecInstance()
    {
         // Created here so addValRoot never meets a null list.
         _listValRoot = new ArrayList<ISpecVal>();
    }

    public void addValRoot(ISpecVal val)
    {
        _listValRoot.add(val);
    }
}
