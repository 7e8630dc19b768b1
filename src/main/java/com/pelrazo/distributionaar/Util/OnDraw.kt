package com.pelrazo.distributionaar.Util

import android.content.Context
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

/**
 * 바코드 스캐너 화면(DecoratedBarcodeView)의 뷰파인더: 레이아웃의 zxing_viewfinder_view 자리에 놓이고,
 * 스캔 영역 밖을 어둡게 칠하고 스캔 선을 그린다.
 */
class OnDraw(context: Context, attrs: AttributeSet?) : ViewfinderView(context, attrs)
