/*
 * Common contract for attribute values: each carries an attribute name and a Kind tag naming its
 * payload type.
 */
package com.lanvebex.fst.stream.platform.specs;

public interface ISpecVal
{
    public enum Kind
    {
        OMX_VOID,
        OMX_INT,
        OMX_BOOLEAN,
        OMX_OCTET,
        OMX_DOUBLE,
        OMX_STRING,
        OMX_UUID,
        OMX_LIST;
    }

    public String getAttrName();
    
    public void setAttrName(String s);
    
    public void setData(Object data, Kind type);
    
    public Kind getKind();
}
