/*
 * Scalar attribute value holding one payload object and its Kind. It starts as OMX_VOID with null
 * data and an empty name.
 */
package com.lanvebex.fst.stream.platform.specs;

public class SpecValSimple implements ISpecVal
{

    private Object _data;
    private Kind _type;
    private String _attrName;
    
    public SpecValSimple()
    {
        _data = null;
        _type = Kind.OMX_VOID;
        _attrName = "";
    }

    public String getAttrName()
    {
        return _attrName;
    }
    
    
    /**
     * The object and kind are stored together without checking that they match.
     */
    public void setData(Object data, Kind type)
    {
        _data = data;
        _type = type;
    }
    
    public Kind getKind()
    {
        return _type;
    }
    
    @Override
    public void setAttrName(String s)
    {
        _attrName = s;
    }

   
}
