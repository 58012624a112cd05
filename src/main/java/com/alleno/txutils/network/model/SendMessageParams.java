package com.alleno.txutils.network.model;

/**
 * A message the server sends on the user's behalf (MessageRequests.send*Message); no caller fills one yet.
 */
public class SendMessageParams {
}
