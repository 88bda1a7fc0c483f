/*
 * Parses an IC card slot status reply of exactly 8 bytes, one per slot position. Each byte's
 * position becomes an ICCardSlot and its value becomes an ICCardSlotState, and the pairs are
 * collected into a map.
 */
package com.newland.me.instruction.iccard;

import com.newland.me.instruction.codec.BytesCodec;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * <table style="border:1px solid gray;" >
 * <caption>返回数据含义描述</caption>
 * <tr>
 * <td>P<sub>0</sub>-P<sub>2</sub></td><td>为0时,表示对应卡槽中没有插卡</td>
 * </tr>
 * <tr>
 * <td>P<sub>0</sub>-P<sub>2</sub></td><td>为1时,表示对应卡槽中有卡但没有上电</td>
 * </tr>
 * <tr>
 * <td>P<sub>0</sub>-P<sub>2</sub></td><td>为2时,表示对应卡槽中有卡并且已经上电</td>
 * </tr>
 * <tr>
 * <td>其余值</td><td>无效</td>
 * </tr>
 * </table>
 *
 */
@ResponseEntity
public class CardSlotStatusParser extends CommandResponse
{
	/**
	 * Fixed at 8 bytes; per the class table, only values 0, 1 and 2 are valid.
	 */
	@InstructionField(name="卡状态State",index=0,maxLen=8,fixedLen=8,codec=BytesCodec.class)
	private byte[] responseArr;
	
	public Map<ICCardSlot,ICCardSlotState> getSlotStates(){
		Map<ICCardSlot,ICCardSlotState> slotStates = new HashMap<ICCardSlot,ICCardSlotState>();
		// Positions 6 and 7 have no slot, so both go under the null key, which HashMap allows
		// once, and position 7's state wins. For bytes 01 00 02 00 00 00 00 01 the map holds IC1
		// CARD_INSERTED, IC2 NO_CARD, IC3 CARD_POWERED, SAM1 to SAM3 NO_CARD, and null
		// CARD_INSERTED.
		for(int index=0;index<responseArr.length;index++){
			slotStates.put(toCardSlot(index), toSlotState(responseArr[index]));
		}
		return slotStates;
	}
	private ICCardSlot toCardSlot(int index){
		ICCardSlot cardSlot = null;
		// Positions 0 to 2 are IC1 to IC3, 3 to 5 are SAM1 to SAM3, and any other position gives
		// null.
		switch(index){
		case 0:
			cardSlot = ICCardSlot.IC1;
			break;
		case 1:
			cardSlot = ICCardSlot.IC2;
			break;
		case 2:
			cardSlot = ICCardSlot.IC3;
			break;
		case 3:
			cardSlot = ICCardSlot.SAM1;
			break;
		case 4:
			cardSlot = ICCardSlot.SAM2;
			break;
		case 5:
			cardSlot = ICCardSlot.SAM3;
			break;
		}
		return cardSlot;
	}
	private ICCardSlotState toSlotState(byte b){
		ICCardSlotState cardState = null;
		// Any byte other than 0, 1 or 2 gives a null state, matching the table's "invalid".
		switch(b){
		case 0x00:
			cardState = ICCardSlotState.NO_CARD;
			break;
		case 0x01:
			cardState = ICCardSlotState.CARD_INSERTED;
			break;
		case 0x02:
			cardState = ICCardSlotState.CARD_POWERED;
			break;
		}
		return cardState;
	}
}
