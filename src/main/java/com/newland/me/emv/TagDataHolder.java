/*
 * Command with code {28,8} that packs a DeviceFrame into tag bytes at construction. Its reply is
 * parsed as TransDataHolder, which unpacks with the same static packager.
 */
package com.newland.me.emv;

import com.newland.me.device.data.DeviceFrame;
import com.newland.me.instruction.codec.BytesCodec;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.iso.tlv.emv.EmvPackager;
import com.newland.mtypex.protocol.InstructionCommand;
import com.newland.mtypex.protocol.InstructionField;

@InstructionCommand(code={28,8},responseClass=TransDataHolder.class)
public class TagDataHolder extends AbstractCommand

{
  // Created once per class load and also read by TransDataHolder, so both directions use one
  // packager.
  static final EmvPackager packager = ISOUtils.newEmvPackager();
  
  @InstructionField(name="标签数据", index=0, maxLen=1024, codec=BytesCodec.class)
  private byte[] tagData;
  
  public TagDataHolder(DeviceFrame deviceFrame)
  {
    // Packing happens in the constructor, so tagData is ready before the command is encoded.
    tagData = TagDataHolder.packager.pack(deviceFrame);
  }
}
