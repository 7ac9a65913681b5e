/*
 * Mutable retry bookkeeping: a start time and an attempt count starting at one.
 */
package com.evladex.contentproviders;

final class RetryState {

  public long startTime =0l;
  public int retryCount=1;

  RetryState(MessageContentProvider parent){

  }
}
