package com.pelrazo.distributionaar.views.qrscan

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution

// グローバル型変数の定義
class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {
    private val THREAD_STOP = 1
    val AUTO_FOCUS = 2

    // QRスキャンSurfaceViewの初期化
    private var m_surfaceView: QRScanSurfaceView? = null
    lateinit var binding: ActivityQrcustomScannerBinding
    var uiHandler: Handler? = null
    var timer = false

    // QRスキャンコード一覧
    var scandto: ScanDataModel? = null
    var scanList: MutableList<ScanDataModel>? = null

    var decodestart = false

    private var radioScanType = 0    // スキャンタイプ(0:スキャンのみ 1:単品登録)

    // countスキャン
    var recyclerviewAdapter: RecyclerviewAdapter? = null
    var scanCodeList: ArrayList<String>? = null

    var mFocusHandler: Handler? = null
    var mContext: Context? = null

    private fun setUiHandler() {
        // Every message is handled on the main looper, so the list, adapter and view updates below
        // run on the UI thread even when a decoder thread sends the result.
        uiHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // A THREAD_STOP message carries the decoded code text in msg.obj. radioScanType 0
                // collects codes into the list, and 1 hands the single result straight to
                // moveResult.
                if (msg.what == THREAD_STOP) {
                    when (radioScanType) {
                        0 -> {
                            var duplicate = false
                            // 重複チェック
                            if (scanCodeList!!.size > 0) {
                                // lastScanCode is taken from the last entry of scanList, while the
                                // emptiness test reads scanCodeList. Both lists are appended
                                // together further down, so their sizes are expected to match.
                                lastScanCode = scanList!![scanList!!.size - 1].codeNo
                                for (i in scanList!!.indices) {
                                    // The whole list is searched, so a code already collected
                                    // anywhere in it counts as a duplicate.
                                    if (msg.obj as String == scanList!![i].codeNo) {
                                        duplicate = true
                                    }
                                }
                                // A repeat of the most recent code is not an error. The same label
                                // seen again in consecutive frames is ignored, and only a match
                                // with an older entry raises the dialog.
                                if (msg.obj as String == lastScanCode) {
                                    duplicate = false
                                } else {
                                    timer = true
                                    // If the code differs from the last one, the decode timer is
                                    // restarted here. That happens before the duplicate or append
                                    // branches below run.
                                    decodestart()
                                }
                            } else {
                                lastScanCode = ""
                            }

                            // On a duplicate, pending focus and popup messages are cleared and
                            // preview callbacks are detached before the dialog appears, so no
                            // further frames are decoded behind it.
                            if (duplicate) {
                                // ハンドラ系の処理は途中でストップさせる
                                if (mFocusHandler != null) {
                                    mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_POPUP)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                }

                                try {
                                    if (m_surfaceView?.m_camera != null) {
                                        // Clearing the preview callback stops frames from reaching
                                        // the decoder. Each dialog path below does this before
                                        // showing its dialog.
                                        m_surfaceView?.m_camera?.setPreviewCallback(null)
                                    }

                                    // 重複エラーを表示する
                                    val dlg = CommonDialogDistribution(
                                        this@QRCustomScannerActivity as Activity,
                                        "",
                                        getString(R.string.scan_toast_msg),
                                        false,
                                        false,
                                        false,
                                        true,
                                        DuplicateScanSelection(this@QRCustomScannerActivity)
                                    )
                                    dlg.show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // count 50個上限チェック
                                if (scanCodeList!!.size == 50) {
                                    if (msg.obj as String != lastScanCode) {
                                        // ハンドラ系の処理は途中でストップさせる
                                        if (mFocusHandler != null) {
                                            mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_POPUP)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                        }

                                        try {
                                            if (m_surfaceView?.m_camera != null) {
                                                m_surfaceView?.m_camera?.setPreviewCallback(null)
                                            }

                                            // 件数を表示する
                                            val dlg = CommonDialogDistribution(
                                                this@QRCustomScannerActivity as Activity,
                                                "",
                                                getString(R.string.dist_scan_normal_error_max_count),
                                                false,
                                                false,
                                                false,
                                                true,
                                                MaxCountScanSelection(this@QRCustomScannerActivity)
                                            )
                                            dlg.show()
                                            // Returning here keeps the 51st code out of both
                                            // lists, whether or not the dialog shows.
                                            return
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            return
                                        }
                                    }
                                }
                                // msgものを保持しておく
                                val scanCode = msg.obj as String
                                if (msg.obj as String == lastScanCode) {
                                    timer = true
                                    // タイマーの再初期化
                                    decodestart()
                                } else {
                                    // 一覧に追加
                                    // 読み取った値を格納

                                    scandto = ScanDataModel(msg.obj as String, 0, "")
                                    // scanList and scanCodeList are appended together. scanList
                                    // holds the raw code for display, and scanCodeList holds the
                                    // converted string whose size drives the counter and the
                                    // limit.
                                    if (scanList != null) {
                                        scanList!!.add(scandto!!)
                                    }

                                    if (scanCodeList != null) {
                                        scanCodeList!!.add(convertStringToNumberString(msg.obj as String))
                                    }

                                    // ハンドラ系の処理は途中でストップさせる
                                    if (mFocusHandler != null) {
                                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_POPUP)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                    }

                                    // A new adapter and layout manager are built for every
                                    // accepted code rather than reused. The adapter wraps
                                    // scanList, or an empty list if scanList is null.
                                    recyclerviewAdapter =
                                        RecyclerviewAdapter(mContext!!, scanList ?: ArrayList())


                                    binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                                    recyclerviewAdapter!!.notifyDataSetChanged()
                                    // The inserted position is the last index. For example, the
                                    // 3rd code gives position 2 and the counter "3/50".
                                    recyclerviewAdapter!!.notifyItemInserted(scanCodeList!!.size - 1)

                                    linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                                    binding.scannerListRecyclerview.layoutManager = linearLayoutManager

                                    // count件数を表示
                                    binding.qrCountText.text = scanCodeList!!.size
                                        .toString() + getString(R.string.dist_scan_company_popup_count)
                                    binding.listResultCount.text = scanCodeList!!.size
                                        .toString() + "/" + "50"

                                    // This becomes the reference for skipping consecutive repeats
                                    // of the same code.
                                    lastScanCode = (msg.obj as String)
                                    timer = true
                                    decodestart()
                                }
                            }
                        }

                        // In single-item mode, no duplicate or count check is made. Scanning stops
                        // and the result goes to moveResult.
                        1 -> {
                            // ハンドラ系の処理は途中でストップさせる
                            if (mFocusHandler != null) {
                                mFocusHandler!!.removeMessages(AUTO_FOCUS)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_POPUP)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                            }

                            try {
                                if (m_surfaceView?.m_camera != null) {
                                    m_surfaceView?.m_camera?.setPreviewCallback(null)
                                }

                                val result = msg.obj as String
                                moveResult(result)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else if (msg.what == CHECKAREA) {
                    // CHECKAREA only forwards to checkArea on the UI thread.
                    checkArea()
                } else if (msg.what == SHOW_POPUP) {
                    // ハンドラ系の処理は途中でストップさせる
                    if (mFocusHandler != null) {
                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_POPUP)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                    }

                    // SHOW_POPUP and SHOW_POPUP2 show the same retry text. They differ only in the
                    // selection handler passed to the dialog, RetryScanSelection or
                    // RetryScanSelection2.
                    try {
                        if (m_surfaceView?.m_camera != null) {
                            m_surfaceView?.m_camera?.setPreviewCallback(null)
                        }

                        val dlg = CommonDialogDistribution(
                            this@QRCustomScannerActivity as Activity,
                            "",
                            getString(R.string.retry_scan_2),
                            false,
                            false,
                            false,
                            true,
                            RetryScanSelection(this@QRCustomScannerActivity)
                        )
                        dlg.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (msg.what == SHOW_POPUP2) {
                    // ハンドラ系の処理は途中でストップさせる
                    if (mFocusHandler != null) {
                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_POPUP)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                    }

                    try {
                        if (m_surfaceView?.m_camera != null) {
                            m_surfaceView?.m_camera?.setPreviewCallback(null)
                        }

                        val dlg = CommonDialogDistribution(
                            this@QRCustomScannerActivity as Activity,
                            "",
                            getString(R.string.retry_scan_2),
                            false,
                            false,
                            false,
                            true,
                            RetryScanSelection2(this@QRCustomScannerActivity)
                        )
                        dlg.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (msg.what == SHOW_BUTTONTIP1) {
                    // SHOW_BUTTONTIP1 only clears any further queued copies of itself and does
                    // nothing else.
                    if (uiHandler != null) { uiHandler!!.removeMessages(SHOW_BUTTONTIP1) }

                } else if (msg.what == SHOW_BUTTONTIP2) {
                    if (uiHandler != null) uiHandler!!.removeMessages(SHOW_BUTTONTIP2)

                    try {
                        // SHOW_BUTTONTIP2 replaces any queued copy of itself and schedules
                        // SHOW_BUTTONTIP1 2000 ms later.
                        if (uiHandler != null) uiHandler!!.sendEmptyMessageDelayed(SHOW_BUTTONTIP1, 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                            }
                } else if (msg.what == LOADING_TIMER) {
                    try {
                        // LOADING_TIMER only removes pending copies of itself, so a burst of these
                        // messages collapses to one.
                        if (uiHandler != null) { uiHandler!!.removeMessages(LOADING_TIMER) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

}
