/*
 * Holds price details as public Strings, unit_price and num included, so any total must be
 * computed by parsing them outside this class.
 */
package com.sydetro.caifu.bean.relay;

public class RelayPriceInfo 
{
  public String id ;
  public String eid ;
  public String unit_price;
  public String mark;
  public String num ;
  
  public RelayPriceInfo()
  {
    
  }
  
  public String toString()
  {
    return "RelayPriceInfo [id=" + id + ", eid=" + eid + ", unit_price="
        + unit_price + ", mark=" + mark + ", num=" + num + "]";
  }
}
