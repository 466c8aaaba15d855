package com.ibm.rational.test.ft.client;
import com.ibm.rational.test.ft.client.IDatastoreService;


public interface IDatastoreService {
  String getCurrentDatastore();
}
