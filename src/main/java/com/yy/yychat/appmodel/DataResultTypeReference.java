/*
 * Jackson type token for Result<Data>, letting the HTTP client deserialize replies with the
 * generic argument intact.
 */
package com.yy.yychat.appmodel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.yychat.appmodel.jsonresult.Data;
import com.yy.yychat.appmodel.jsonresult.Result;

class DataResultTypeReference extends TypeReference<Result<Data>> {

	final UserService userService;

	DataResultTypeReference(UserService userService) {
		this.userService = userService;
	}

}
