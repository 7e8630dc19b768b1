/*
 * Reloads one ad view periodically on a background thread. viewAd(true) starts that thread on
 * first use and later releases it from a hold, viewAd(false) holds it, and closeAd interrupts it
 * for good. The callers and the thread share only the bHold flag and the lock the thread waits on.
 */
package com.torbebex.ad;

import java.lang.ref.WeakReference;

/**
 * TorbebexAdView 의 광고 갱신 스레드. refreshInterval 초마다 광고를 다시 요청한다.
 */
public class TorbebexAdController {
	private TorbebexAdView adView;

	private final RunAd runAd;
	private final Thread runAdThread;

	public TorbebexAdController(TorbebexAdView adView) {
		this.adView = adView;
		this.runAd = new RunAd(adView);
		runAdThread = new Thread(runAd, "TpmnAdViewUpdater");
	}

	public void closeAd() {
		Thread t = runAdThread;
		if (t != null && t.isAlive()) {
			// Interrupting ends run() whether the thread is sleeping, waiting on the lock, or
			// about to test Thread.interrupted.
			runAdThread.interrupt();
		}
		this.viewAd(false);
		adView = null;
	}

	public void viewAd(boolean viewing) {
		if (viewing) {
			if (null == adView) {
				return;
			}
			if (!adView.isInForeground()) {
				return;
			}

			if (runAdThread != null) {
				// 스레드는 한 번만 시작할 수 있으므로 멈춘 스레드는 push() 로 다시 깨운다.
				if (runAd.bHold) {
					runAd.push();
				} else {
					try {
						if (!runAdThread.isAlive()) {
							// start() throws on a thread that has already finished, and the empty
							// catch turns that case into doing nothing.
							runAdThread.start();
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			if (runAd != null) {
				runAd.hold();
			}
		}
	}

	/** 광고 갱신 루프. loadAd 는 네트워크 요청을 하므로 이 스레드에서 호출한다. */
	private final class RunAd implements Runnable {
		private final Object lock = new Object();
		private boolean bHold = false;

		private final WeakReference<TorbebexAdView> weakReferenceAdview;

		public RunAd(TorbebexAdView adView) {
			this.weakReferenceAdview = new WeakReference<TorbebexAdView>(
					adView);
		}

		@Override
		public void run() {
			// The view is read once before the loop and kept in a local, so the thread holds it
			// strongly for as long as it runs.
			TorbebexAdView localAdView = weakReferenceAdview.get();
			int refreshInterval;
			do {
				try {
					if (null != localAdView
							&& localAdView.isInForeground()) {
						if (!bHold && localAdView.isShown()) {
							localAdView.loadAd();
						}
						// Example: an interval of 30 gives a 30000 ms sleep between loads.
						refreshInterval = localAdView.getRefreshInterval() * 1000;
						// closeAd 의 interrupt 로 sleep 이 깨지면 스레드가 끝난다.
						Thread.sleep(refreshInterval);
					} else {
						// 화면에서 사라지면 viewAd(true) 가 push() 할 때까지 기다린다.
						bHold = true;
					}
				} catch (Exception e) {
					return;
				}

				synchronized (lock) {
					while (bHold) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			} while (!Thread.interrupted());
		}

		public void hold() {
			synchronized (lock) {
				// Sets the flag without waking anything: a sleeping thread finishes its interval,
				// then blocks in the wait loop.
				bHold = true;
			}
		}

		public void push() {
			synchronized (lock) {
				bHold = false;
				lock.notifyAll();
			}
		}
	}
}
