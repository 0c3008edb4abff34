/*
 * Moves a DotsProgressBar's highlighted dot one step back and forth, redraws the bar, and reposts
 * itself on the bar's handler every 300 ms.
 */
package ru.velmerex.sort.wat.utils;

public final class DotsAnimator implements Runnable {

    private final DotsProgressBar progressBar;

    public DotsAnimator(final DotsProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.currentDot += progressBar.direction;

        if (progressBar.currentDot < 0) {
            progressBar.currentDot = 1;
            progressBar.direction = 1;
        } else if (progressBar.currentDot > progressBar.dotsCount - 1) {
            if (progressBar.dotsCount - 2 >= 0) {
                progressBar.currentDot = progressBar.dotsCount - 2;
                progressBar.direction = -1;
            } else {
                progressBar.currentDot = 0;
                progressBar.direction = 1;
            }
        }
        progressBar.invalidate();

        progressBar.handler.postDelayed(this, 300);
    }
}
