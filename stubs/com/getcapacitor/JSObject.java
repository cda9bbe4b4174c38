// Stands in for Capacitor, the host: the JSON object that a call resolves.
package com.getcapacitor;

import org.json.JSONObject;

public class JSObject extends JSONObject {}
