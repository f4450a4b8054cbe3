// Stand-in for the Umeng social SDK's service request types.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
