/*
 * Wraps one Status value as the whole content of this response.
 */
package com.mivodor.android.dilangolibrary.socket.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class SocketResponseVerify(val status: Status)
