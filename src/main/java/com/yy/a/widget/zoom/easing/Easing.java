package com.yy.a.widget.zoom.easing;

/**
 * 动画特效接口类
 */
public interface Easing {

	/**
	 * 减速运动
	 * 
	 * @param time 当前时间
	 * @param begin 开始值
	 * @param change 结束值与开始值的差值
	 * @param duration 持续时间
	 * @return double 当前时间参数的变化值
	 */
	public abstract double easeOut(double time, double begin, double change, double duration);

	/**
	 * 加速运动
	 * 
	 * @param time 当前时间
	 * @param begin 开始值
	 * @param change 结束值与开始值的差值
	 * @param duration 持续时间
	 * @return double 当前时间参数的变化值
	 */
	public abstract double easeIn(double time, double begin, double change, double duration);

	/**
	 * 加减速运动
	 * 
	 * @param time 当前时间
	 * @param begin 开始值
	 * @param change 变化值
	 * @param duration 持续时间
	 * @return double 当前时间参数的变化值
	 */
	public abstract double easeInOut(double time, double begin, double change, double duration);
}
