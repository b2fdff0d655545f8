package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;
import com.lanvebex.fst.model.itf.INameGenerator;

import java.util.Random;
import java.util.stream.IntStream;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 *  <p><b>Name Generator for Fasteners Migration </b></p>
 *
 *  Implementation class of INameGenerator to generate unique Id for naming<br>
 *
 *  Uses the Policy (prefix, interfix, root, revision) <br>
 *
 *
 */
public class NameGeneratorMock implements INameGenerator {

  /**
   * SchemaName
   */
  static final String PACKAGENAME = "PLMFst_Fasteners";

  /**
   * Size of GetId bunches
   */
  static final int BUNCH_SIZE = 1000;

  /**
   * Pre-computes the strings
   */
  private final String _head;

  /**
   * Ids generated
   */
  private int[] _ids;

  /**
   * First id of the next batch
   */
  private int _nextId = 1;

  /**
   * Current position in id array
   */
  private int _currentPos = 0;

  /**
   * Constructor <br>
   *
   * @param policy : bundle policy
   *
   */
  public NameGeneratorMock(CATIFsxBundlePolicy policy) throws MatrixException {
    // The policy is ignored. The head is "fbu-" plus an unpadded random number from 0 to
    // 99,999,999, different for each instance.
    _head = "fbu" + "-" + Integer.toString(new Random().nextInt(100000000)) + "-";
  }

  /**
   * Provides a Name from its id, padded to 8 digits
   * @param id
   * @return NamePair : [entityId , Name]
   */
  private INameGenerator.NamePair createName(int id) {
    // Completes with 0 our number (transforms it to a string)
    String name = String.valueOf(id);
    int len = name.length();
    if (len > 8)
      len = 8;
    String entityId = "00000000".substring(len) + name;

    return new INameGenerator.NamePair(_head + entityId, entityId);
  }

  /**
   * @see INameGenerator#getNextName
   */
  @Override
  public NamePair getNextName(Context context) throws MatrixException {
    int id = 0;
    synchronized (this) {
      // Fetch a new bunch when the previous one is exhausted
      if (null == _ids) {
        // Ids are local, in batches of 1000 that go on from the last one: the 1001st call gives
        // "...-00001001".
        _ids = IntStream.range(_nextId, _nextId + BUNCH_SIZE).toArray();
        _nextId += BUNCH_SIZE;
        _currentPos = 0;
      }
      id = _ids[_currentPos++];
      if (_currentPos >= _ids.length)
        _ids = null;
    }
    return createName(id);
  }

  @Override
  /**
   * @see INameGenerator#getRevision
   */
  public String getRevision() {
    // This value and the two policies below match the fallbacks in CATFsxBundlePolicyImpl.
    return "A.1";
  }

  @Override
  /**
   * @see INameGenerator#getPolicy
   */
  public String getPolicy() {
    return "VPLM_SMB_Definition";
  }

  /**
   * @see INameGenerator#getCnxPolicy
   */
  @Override
  public String getCnxPolicy() {
    return "VPLM_SMB_CX_Definition";
  }

}
