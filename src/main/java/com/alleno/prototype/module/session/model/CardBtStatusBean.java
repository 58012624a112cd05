package com.alleno.prototype.module.session.model;

/**
 * The binding state of a card (AccountRepository.getCardStatus; nothing reads its fields yet).
 */
public class CardBtStatusBean {
}
