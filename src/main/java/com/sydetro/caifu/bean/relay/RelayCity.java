/*
 * Holds an id and a name as public Strings, serializable under a fixed version id; toString prints
 * both.
 */
package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

public class RelayCity implements Serializable
{
  private static final long serialVersionUID = 1L;
  public String id ;
  public String name ;
  public String toString()
  {
    return "RelayCity [id=" + id + ", name=" + name + "]";
  }
}
