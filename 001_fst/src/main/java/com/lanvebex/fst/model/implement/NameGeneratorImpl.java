package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;
import com.lanvebex.fst.model.itf.INameGenerator;
import com.lanvebex.i3dx.lwc.util.AutoNamingServices;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 *  <p><b>Name Generator for Fasteners Migration</b></p>
 * 
 *  Implementation class of INameGenerator to generate unique Id for naming<br>
 *<br>
 *  Uses the Policy (prefix, interfix, root, revision) <br>
 * 
 *
 */
public class NameGeneratorImpl implements INameGenerator {

  /**
   * SchemaName
   */
  static final String PACKAGENAME = "PLMFst_Fasteners" ;

  /**
   * Size of GetId bunches
   */
  static final int BUNCH_SIZE = 1000 ;

  /**
   * Pre-computes the strings
   */
    private final String _head;

  /**
   * Stored type
   */
  private final String _type;

  /**
   * Stored revision
   */
  private final String _revision;

  /**
   * Stored policy
   */
  private final String _policy;

  /**
   * Stored cnxPolicy
   */
  private final String _cnxPolicy;

  /**
   * Ids generated
   */
  private int[] _ids;

  /**
   * Current position in id array
   */
  private int _currentPos;

  /**
   * Constructor <br>
   * @param policy : bundle policy
   * 
   */
  public NameGeneratorImpl(CATIFsxBundlePolicy policy){
    // The head is "prefix-interfix-", e.g. "fbu-4217-", and is fixed for the generator's lifetime.
    _head = policy.getPrefix()+"-"+policy.getInterfix() +"-";
    _type = policy.getType();
    _policy = policy.getPolicy();
    _cnxPolicy = policy.getCnxPolicy();
    _revision =policy.getStartingRevision();
    _currentPos = 0;
  }

  /**
   * Provides a Name from its id, id it should be a 8 digits long string
   * 
   * @param id
   * @return NamePair : [entityId , Name]
   */
  private INameGenerator.NamePair createName(int id)
  {
    // Completes with 0 our number (transforms it to a string)
    String name = String.valueOf(id) ;
    // Left-pads to 8 digits, so 42 becomes "00000042". Longer numbers are kept whole, since the
    // cap makes the padding empty.
    int len = name.length() ;
    if (len > 8) len = 8 ;
    String entityId = "00000000".substring(len) + name ;

    // The full name (head plus padded id) is passed first and the padded id second.
    return new INameGenerator.NamePair(_head+entityId,entityId) ;
  }

  /**
   * Provides a Name with the corresponding ID <br>
   * @param ctx : enviromnement
   * @return NamePair : [entityId , Name]
   */
  @Override
  public NamePair getNextName(Context ctx) throws MatrixException
  {
    int id = 0 ;
    // The lock covers the array and position, so concurrent callers never get the same id.
    // Formatting happens outside the lock.
    synchronized (this)
    {
      // Fetch a new bunch when the previous one is exhausted
      if (null == _ids)
      {
        // Ids are fetched 1000 at a time, one database round trip per 1000 names.
        _ids = AutoNamingServices.getIds(ctx,_type,PACKAGENAME,null,null, BUNCH_SIZE) ;
        _currentPos = 0 ;
      }
      id = _ids[_currentPos++] ;
      // The array is dropped as soon as its last id is handed out, so the next call fetches a
      // fresh batch.
      if (_currentPos >= _ids.length) _ids = null ;
    }
    return createName(id) ;
  }

  /**
   * @see INameGenerator#getRevision
   */
  @Override
  public String getRevision()
  {
    return _revision ;
  }

  /**
   * @see INameGenerator#getPolicy
   */
  @Override
  public String getPolicy()
  {
    return _policy ;
  }

  /**
   * @see INameGenerator#getCnxPolicy
   */
  @Override
  public String getCnxPolicy()
  {
    return _cnxPolicy ;
  }

}
