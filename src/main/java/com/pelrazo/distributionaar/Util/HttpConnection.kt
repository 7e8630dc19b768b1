/*
 * Sends HTTP requests with HttpURLConnection and reduces each outcome to either a response body
 * string or a success flag. Each request method builds a URL from the server string, opens a
 * connection, applies the shared connect timeout, writes a POST body only when data is non-null,
 * and then checks for status 200. All of them keep the URL and connection in the same instance
 * fields and clear both in their finally blocks, so the connection is disconnected before the
 * method returns. Errors are logged and swallowed, so the caller just gets the default result.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import android.os.Handler
import android.util.Log
import com.milenex.hiddentagcop.network.ConfigURL
import com.milenex.hiddentagcop.utills.CommonData

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL

class HttpConnection {

    private val RETRY = 4
    /**
     * Shared by every request method: set at the start of a call, then disconnected and set back
     * to null in that call's finally block.
     */
    private var conn: HttpURLConnection? = null
    private var url: URL? = null
    var mContext: Context
    var mHandler: Handler? = null


    /**
     * Keeps a handler alongside the context; the one-argument constructor leaves mHandler null.
     */
    constructor(context: Context, handler: Handler?) {
        mContext = context
        mHandler = handler
    }

    constructor(context: Context) {
        mContext = context
    }

    companion object {
        const val STATE_ALL_DISCONNECT = 0
        const val STATE_MAIN_CONNECT = 1
        private val configURL: ConfigURL? = null
        /**
         * Holds the Date header from the last successful checkHttpConnection as
         * HttpURLConnection.getDate reports it, in milliseconds since the epoch, or 0 when the
         * header is absent; it lives in the companion, so all instances share it.
         */
        var time: Long = 0
    }


    //POST communication to the server

    fun httpConnectionPostData(server: String, data: String?): String {
        // Returns the full body on status 200; any other status or any exception leaves it empty,
        // so an empty body and a failure look the same to the caller.
        var responseString: String = ""
        try {
            url = URL(server)
            conn = url!!.openConnection() as HttpURLConnection
            if (conn != null) {
                try {
                    conn!!.connectTimeout = CommonData.CONNECTION_TIMEOUT
                    if (data != null) {
                        conn!!.doOutput = true
                        conn!!.requestMethod = "POST"
                        // The declared length is the char count of data, so the body must encode
                        // to one byte per char, as plain ASCII does, for the bytes written to
                        // match the declared length.
                        conn!!.setFixedLengthStreamingMode(data.length)
                        // Closing the auto-flushing writer pushes the whole body out before
                        // responseCode is read.
                        val out = PrintWriter(conn!!.outputStream, true)
                        out.print(data)
                        out.close()
                    }

                    // Reading responseCode sends the request and waits for the status line; when
                    // data is null, the method stays the default GET.
                    if (conn!!.responseCode == HttpURLConnection.HTTP_OK) {
                        val `in` = conn!!.inputStream
                        val reader: Reader = InputStreamReader(`in`)
                        val br = BufferedReader(reader)
                        var strLine: String? = ""
                        val allLines = StringBuilder()
                        // strLine starts as "" only so the loop runs once; readLine returns null
                        // at end of stream, which ends it.
                        while (strLine != null) {
                            strLine = br.readLine()
                            // each line is appended with its leading indent trimmed and a trailing newline
                            if (strLine != null) {
                                allLines.append(
                                    """
                                    $strLine
                                    
                                    """.trimIndent()
                                )
                            }
                        }
                        br.close()
                        responseString = allLines.toString()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "string_POST_IOEXCEPTION1")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "string_POST_EXCEPTION1")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "POST_IOEXCEPTION2")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "POST_EXCEPTION2")
        } finally {

            if (null != url) {
                url = null
            }
            if (null != conn) {
                conn!!.disconnect()
                conn = null
            }

        }
        return responseString

    }

    //接続確認のみ
    fun checkHttpConnection(server: String): Boolean {
        // Sends a GET and returns true only on status 200, also storing the server time in time;
        // any other status or any error returns false and leaves time unchanged.
        var bjsonResult = false


        try {
            url = URL(server)
            conn = url!!.openConnection() as HttpURLConnection
            if (conn != null) {
                try {
                    conn!!.connectTimeout = CommonData.CONNECTION_TIMEOUT

                    if (conn!!.responseCode == HttpURLConnection.HTTP_OK) {
                        bjsonResult = true
                        time = conn!!.date

                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "IOEXCEPTION1")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "EXCEPTION1")
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "IOEXCEPTION2")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "EXCEPTION2")
        } finally {

            if (null != url) {
                url = null
            }
            if (null != conn) {
                conn!!.disconnect()
                conn = null
            }

        }
        return bjsonResult

    }

    /**
     * Follows the same request path as httpConnectionPostData but throws away the body and reports
     * only whether the status was 200.
     */
    private fun httpConnectionPost(server: String, data: String?): Boolean {
        var bjsonResult = false


        try {
            url = URL(server)
            conn = url!!.openConnection() as HttpURLConnection
            if (conn != null) {
                try {
                    conn!!.connectTimeout = CommonData.CONNECTION_TIMEOUT
                    if (data != null) {
                        conn!!.doOutput = true
                        conn!!.requestMethod = "POST"
                        conn!!.setFixedLengthStreamingMode(data.length)
                        val out = PrintWriter(conn!!.outputStream, true)
                        out.print(data)
                        out.close()
                    }

                    if (conn!!.responseCode == HttpURLConnection.HTTP_OK) {
                        bjsonResult = true
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "POST_IOEXCEPTION1")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("CKNB_DBG", "POST_EXCEPTION1")
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "POST_IOEXCEPTION2")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("CKNB_DBG", "POST_EXCEPTION2")
        } finally {

            if (null != url) {
                url = null
            }
            if (null != conn) {
                conn!!.disconnect()
                conn = null
            }

        }
        return bjsonResult

    }
}
