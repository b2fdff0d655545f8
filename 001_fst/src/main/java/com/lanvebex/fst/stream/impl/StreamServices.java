/*
 * Reads the stored stream attribute of database objects by id and hands each value back as an
 * in-memory InputStream. getLinkStreams runs one query that selects that attribute for all ids,
 * decodes each non-empty text value to bytes, and returns the streams in iterator order.
 * getLinkStream wraps a single id and takes the first result.
 */
package com.lanvebex.fst.stream.impl;

import com.lanvebex.fst.model.util.CATFstException;
import com.lanvebex.fst.stream.itf.IStreamServices;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.pc2.PLMCoreStreamStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class StreamServices
  implements IStreamServices
{
  private static final String attr_PLMStream = "PLMCoreStreamStorage.Stream";
  
  private static final String SELECT_PLMSTREAM = "attribute[PLMCoreStreamStorage.Stream]";
  
  /**
   * The returned stream can be null when the object's attribute is empty, since getLinkStreams
   * adds null for such objects.
   */
  @Override
  public InputStream getLinkStream(final Context ctx, final String strObjectId)
    throws CATFstException
  {
    Objects.requireNonNull(strObjectId);
    List<InputStream> streams = getLinkStreams(ctx, StringList.create(new String[] { strObjectId }));
    if ((streams == null) || (streams.isEmpty())) {
      throw new CATFstException("Error while getting attributes of MCX " + strObjectId);
    }
    return streams.get(0);
  }
  
  @Override
  public List<InputStream> getLinkStreams(final Context ctx, final StringList oids)
    throws CATFstException
  {
    QueryParams qParams = QueryParams.getParams().setIds(oids).setSelectStatements(
      StringList.create(new String[] { SELECT_PLMSTREAM }));
    try
    {
      QueryIterator itr = null;
      try
      {
        itr = qParams.exec(ctx);
        // A query that yields no objects is reported as an error rather than as an empty list.
        if (itr.hasNext())
        {
          List<InputStream> streams = new ArrayList<>();
          while (itr.hasNext()) {
            BusinessObjectWithSelect bows = (BusinessObjectWithSelect)itr.next();
            String stgStream = bows.getSelectData(SELECT_PLMSTREAM);
            // Null keeps a slot for an object without a stored stream, so the list has one entry
            // per returned object.
            if ((stgStream == null) || (stgStream.isEmpty())) {
              streams.add(null);
            } else {
              streams.add(new ByteArrayInputStream(PLMCoreStreamStorage.CLOBToBLOB(stgStream)));
            }
          }
          return streams;
        }
        throw new CATFstException("Error while getting attributes of MCXs");
      }
      finally
      {
        if (itr != null) {
          itr.close();
        }
      }
    }
    catch (StreamException | MatrixException exp)
    {
      throw new CATFstException("Error while reading stream of MCXs", exp);
    }
  }
}
