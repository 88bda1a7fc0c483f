/*
 * Reply to TagDataHolder that decodes its transaction bytes into a new EmvTransInfo, using
 * TagDataHolder's static packager with no existing object.
 */
package com.newland.me.emv;

import com.newland.me.instruction.codec.BytesCodec;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class TransDataHolder
  extends CommandResponse
{
  @InstructionField(name="交易相关数据", index=0, maxLen=1024, codec=BytesCodec.class)
  private byte[] transData;
  
  public EmvTransInfo unpackTransInfo()
  {
    return TagDataHolder.packager.unpack(transData, EmvTransInfo.class, null);
  }
}
