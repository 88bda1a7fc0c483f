/*
 * Holds the raw transaction bytes from response field 0, up to 1024 bytes. Those bytes are
 * unpacked through the EMV packager owned by EmvCardInfoRequest, into either an EmvCardInfo or an
 * EmvTransInfo.
 */
package com.newland.me.emv;

import com.newland.me.instruction.codec.BytesCodec;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public final class EmvTransDataHolder
  extends CommandResponse
{
  
  /**
   *交易相关数据
   */
  @InstructionField(name = "\u4ea4\u6613\u76f8\u5173\u6570\u636e", index = 0, maxLen = 1024, codec = BytesCodec.class)
  private byte[] transData;
  
  public EmvCardInfo unpackCardInfo()
  {
    return EmvCardInfoRequest.emvpackager.unpack(transData, EmvCardInfo.class, null);
  }
  
  /**
   * The caller's info object goes to the packager as its third argument, where unpackCardInfo
   * passes null instead.
   */
  public EmvTransInfo unpackTransInfo(EmvTransInfo info)
  {
    return EmvCardInfoRequest.emvpackager.unpack(transData, EmvTransInfo.class, info);
  }
}
