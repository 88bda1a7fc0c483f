/*
 * Server stand-in: the payment server's balance query for a card swiped on the audio-jack reader
 * (msr, lepos 1031): the card account of track 2 with its balance.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MsrOps implements Server.Area {
	public void register(final Server s) {
		s.on(SessionOps.LEPOS + 1031, r -> {
			if (r.merchant() == null)
				return SessionOps.expired();
			String pan = r.fields().get(1).split("[D=]")[0];
			for (JsonElement e : s.data.getAsJsonArray("cards")) {
				JsonObject card = e.getAsJsonObject();
				if (Server.str(card, "card_number").equals(pan)) {
					JsonObject reply = Server.reply(0, "");
					reply.addProperty("account_balance", card.get("balance").getAsString());
					reply.addProperty("available_balance", card.get("balance").getAsString());
					reply.addProperty("card_id", pan);
					reply.addProperty("card_type", Server.str(card, "card_type"));
					reply.addProperty("card_bank", Server.str(card, "card_bank"));
					return reply;
				}
			}
			return Server.reply(CardPayOps.NO_CARD, "无效卡号");
		});
	}
}
