// Stands in for the maker's core library (com.lanlania.fastboot.core): the result of a REST call.
package com.lanlania.fastboot.core.rest;

public class RestResult {
}
