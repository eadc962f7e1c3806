package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's card purchase, for tests and tries: not Xiaomi's code. */
public class CardBuyInfo {
	public final String cardNumber;
	public final String cardPassword;
	public final String cpOrderId;
	public final String cpUserInfo;
	public final CardType cardType;
	public final int amount;

	public CardBuyInfo(String cardNumber, String cardPassword, String cpOrderId,
			String cpUserInfo, CardType cardType, int amount) {
		this.cardNumber = cardNumber;
		this.cardPassword = cardPassword;
		this.cpOrderId = cpOrderId;
		this.cpUserInfo = cpUserInfo;
		this.cardType = cardType;
		this.amount = amount;
	}
}
