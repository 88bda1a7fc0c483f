/*
 * Response entity carrying up to 1024 transaction bytes in field 0. unpackTransInfo decodes them
 * with EmvTransInfoRequest's packager, passing the caller's EmvTransInfo through.
 */
package com.newland.me.emv;

import com.newland.me.instruction.codec.BytesCodec;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public final class EmvTransInfoHolder
  extends CommandResponse
{

  /**
   *交易相关数据
   */
  @InstructionField(name = "\u4ea4\u6613\u76f8\u5173\u6570\u636e", index = 0, maxLen = 1024, codec = BytesCodec.class)
  private byte[] params;
  
  public EmvTransInfo unpackTransInfo(EmvTransInfo info)
  {
    return EmvTransInfoRequest.packager.unpack(params, EmvTransInfo.class, info);
  }
}
