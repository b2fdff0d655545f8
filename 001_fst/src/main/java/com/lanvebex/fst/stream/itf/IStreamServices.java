/*
 * Contract for fetching the stored stream of one object, or of several objects by id, with
 * failures reported as CATFstException.
 */
package com.lanvebex.fst.stream.itf;

import com.lanvebex.fst.model.util.CATFstException;

import java.io.InputStream;
import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

public interface IStreamServices
{
  InputStream getLinkStream(final Context ctx, final String strObjectId)
    throws CATFstException;
  
  List<InputStream> getLinkStreams(final Context ctx, final StringList oids)
    throws CATFstException;
}
