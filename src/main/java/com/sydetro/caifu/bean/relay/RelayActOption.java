/*
 * Carries four public String values under a fixed serialVersionUID, so serialized instances stay
 * readable across compatible changes; toString prints all four.
 */
package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

public class RelayActOption implements Serializable
{
  private static final long serialVersionUID = 1L;
          
  public String eid ;
  public String oid ;
  public String must ;
  public String name ;
  public String toString()
  {
    return "RelayActOption [eid=" + eid + ", oid=" + oid + ", must=" + must
        + ", name=" + name + "]";
  }
}
