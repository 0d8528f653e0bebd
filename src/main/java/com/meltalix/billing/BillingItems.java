/*
 * Two parallel tables indexed by purchase item 0 to 11, where an item's id and price share an
 * index; for example, item 0 costs 400 fen.
 */
package com.meltalix.billing;

/**
 * The carrier's product ids and prices (in fen) of the twelve billed items, in purchase order: the
 * three planes, the stage pass, the pack, bombs, specials, the revive, three money offers and the
 * max upgrade.
 */
final class BillingItems {
	static final String[] productIds = {"001", "002", "003", "004", "005", "007", "006", "008", "009", "010", "011", "012"};
	static final int[] prices = {400, 600, 800, 200, 1000, 200, 200, 200, 200, 400, 600, 400};
}
