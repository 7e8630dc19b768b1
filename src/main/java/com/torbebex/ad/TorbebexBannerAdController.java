/*
 * Runs a banner view's ad loading on one background thread that can be paused and resumed.
 * viewAd(true) clears any hold and starts the thread once the view is in the foreground.
 * viewAd(false) sets a hold, and closeAd interrupts the thread and drops the view. In auto-refresh
 * mode the thread loads an ad, sleeps the view's refresh interval, then blocks on a shared lock
 * while held; otherwise it loads at most once.
 */
package com.torbebex.ad;

import java.lang.ref.WeakReference;

public class TorbebexBannerAdController {
	private static final String className = TorbebexBannerAdController.class
			.getSimpleName();
	private TorbebexBannerAdView adView;
	private boolean viewing;

	private final RunAd runAd;
	private final Thread runAdThread;

	/**
	 * Constructor. Requires an AdView to initialize
	 * 
	 * @param adView
	 *            to use
	 */
	public TorbebexBannerAdController(TorbebexBannerAdView adView) {
		this.adView = adView;
		this.runAd = new RunAd(adView);
		// A Thread can be started only once, so this one instance is kept and start is skipped
		// while it is alive.
		runAdThread = new Thread(runAd, "TpmnAdViewUpdater");
	}

	public void closeAd() {
		Thread t = runAdThread;
		if (t != null && t.isAlive()) {
			runAdThread.interrupt();
		}
		this.viewAd(false);
		adView = null;
	}

	public void viewAd(boolean viewing) {
		this.viewing = viewing;
		if (viewing) {
			if (null == adView) {
				return;
			}
			if (!adView.isInForeground()) {
				return;
			}

			if (runAdThread != null) {
				// The worker is notified only when it is held.
				if (runAd.bHold) {
					runAd.push();
				}
				try {
					if (!runAdThread.isAlive()) {
						runAdThread.start();
					}
				} catch (Exception e) {
				}
			}
		} else {
			if (runAd != null) {
				runAd.hold();
			}
		}
	}

	/** Runnable doing the adview update logic. Used for auto and manual refresh modes */
	private final class RunAd implements Runnable {
		private final Object lock = new Object();
		private boolean bHold = false;

		private final WeakReference<TorbebexBannerAdView> weakReferenceAdview;

		public RunAd(TorbebexBannerAdView adView) {
			this.weakReferenceAdview = new WeakReference<TorbebexBannerAdView>(
					adView);
		}

		@Override
		public void run() {
			TorbebexBannerAdView localAdView = weakReferenceAdview.get();
			boolean bAutoRefresh = localAdView.isAutoRefresh();
			int refreshInterval;
			if (bAutoRefresh) {
				do {
					try {
						if (null != localAdView
								&& localAdView.isInForeground()) {
							if (!bHold && localAdView.isShown()) {
								localAdView.loadAd();
							}
							// The interval is treated as seconds, so 30 becomes a 30000
							// millisecond sleep.
							refreshInterval = localAdView.getRefreshInterval() * 1000;
							Thread.sleep(refreshInterval);
						} else {
							// Parks the worker in the wait below until push clears the hold.
							bHold = true;
						}
					} catch (Exception e) {
						return;
					}

					// An interrupt while waiting ends run; otherwise the outer loop stops once the
					// interrupted flag is found set.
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
			} else {
				try {
					if (null != localAdView
							&& localAdView.isInForeground()) {
						if (!bHold && localAdView.isShown()) {
							localAdView.loadAd();
						}
					} else {
						bHold = true;
					}
				} catch (Exception e) {
				}
			}
		}

		public void hold() {
			synchronized (lock) {
				bHold = true;
			}
		}

		public void push() {
			synchronized (lock) {
				bHold = false;
				// Wakes the worker waiting on this lock in run.
				lock.notifyAll();
			}
		}
	}
}
