/*
 * List-valued attribute whose kind is always OMX_LIST. addData appends child values in order, so
 * lists nested inside lists form a tree.
 */
package com.lanvebex.fst.stream.platform.specs;

import java.util.ArrayList;
import java.util.List;

public class SpecValList implements ISpecVal
{
    private List<ISpecVal> _listVal;
    private Object _data;
    private Kind _type;
    private String _attrName;
    
    public SpecValList()
    {
        _listVal = new ArrayList<ISpecVal>();
        _data = null;
        _type = Kind.OMX_LIST;
        _attrName = "";
    }

    public String getAttrName()
    {
        return _attrName;
    }

    @Override
    public void setAttrName(String s)
    {
        _attrName = s;
    }

    @Override
    public void setData(Object data, Kind type)
    {
        
    }
    
    /**
     * ArrayList keeps duplicates and nulls exactly as they are passed in.
     */
    public void addData(ISpecVal val)
    {
        _listVal.add(val);
    }

    @Override
    public Kind getKind()
    {
        return _type;
    }
}
