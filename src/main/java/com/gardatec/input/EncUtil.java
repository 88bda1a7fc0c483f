/*
 * Turns a password into an encrypted string by passing its ASCII bytes to a native routine. The
 * result is built from the BCD-encoded time stamp, the fixed sha constant and the encrypted bytes
 * read as ASCII text. Call encrypt(String) before getEncryptPasswd, which returns null while
 * enc_wd is empty.
 */
package com.gardatec.input;

public class EncUtil{
  private int time_stamp;
  private String sha="F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
  private String server_time_stamp="0";
  private byte[] raw_wd;
  private byte[] enc_wd;
  static{
    System.loadLibrary("tenpayutils4leshua");
  }
  public EncUtil(){}
  
  private native boolean encrypt(byte passwd[]);
  
  public boolean encrypt(String passwd){
    raw_wd=null;
    enc_wd=null;
    // An empty password fails without reaching the native call, and both buffers stay null.
    if(passwd.length()>0){
      try{      
        raw_wd=passwd.getBytes("ASCII");
      }catch(Exception e){
        return false;
      }
      return(encrypt(raw_wd));
    }else{
      return false;
    }    
  }
  
  public String getEncryptPasswd(){
    String passwd_hex;
    if(enc_wd!=null){
      try{
        passwd_hex=new String(enc_wd,"ASCII");
      }catch(Exception e){
        return null;
      }
      BCDEncUtil bcdUtil = new BCDEncUtil();
      return(bcdUtil.BcdEncode(getTimeStamp())+sha+passwd_hex);
    }else{
      return null;
    }
  }
  
  public String getTimeStamp(){
    //returns its own time stamp; server_time_stamp is not read here
    return String.valueOf(time_stamp);
  }
  
  public void setTimeStamp(String ts){
    //only stored; getTimeStamp does not use it
    server_time_stamp=ts;
  }  
}
