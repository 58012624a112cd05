package com.alleno.txutils.network.model;

/**
 * The configuration of an IM system app (the answer of PhraseRequests.fetchImSystemApp; nothing
 * reads its fields yet).
 */
public class IMSystemAppInfo {
}
