package com.yy.a.widget.zoom.easing;

/**
 * 动画特效Cubic
 *
 */
public final class CubicEasing implements Easing {

    @Override
    public final double easeOut(double time, double begin, double change, double duration) {
        // Shifts time to t/d - 1, running -1..0, so at time = duration the cubic term is 0 and the
        // result is begin + change.
        return change * ((time = time / duration - 1) * time * time + 1) + begin;
    }

    /**
     * 加速运动
     *
     * @param time     当前时间
     * @param begin    开始值
     * @param change   变化值
     * @param duration 持续时间
     * @return double 当前时间参数的变化值
     */
    @Override
    public final double easeIn(double time, double begin, double change, double duration) {
        return change * (time /= duration) * time * time + begin;
    }

    /**
     * 加减速运动
     *
     * @param time     当前时间
     * @param begin    开始值
     * @param change   变化值
     * @param duration 持续时间
     * @return double 当前时间参数的变化值
     */
    @Override
    public final double easeInOut(double time, double begin, double change, double duration) {
        // Time is rescaled against half the duration: the first half eases in over change/2 and
        // the second eases out over the rest. A zero duration yields infinity or NaN, not an
        // exception.
        if ((time /= duration / 2) < 1) return change / 2 * time * time * time + begin;
        return change / 2 * ((time -= 2) * time * time + 2) + begin;
    }
}
