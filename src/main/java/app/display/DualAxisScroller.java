/*
 * Animates a scroll position on two axes at once, each axis kept in its own AxisScroller. Callers
 * start a timed scroll with startFling, a velocity-driven fling with bounds and overscroll with
 * startScroll, or a return into range with springBack, then call computeScrollOffset once per
 * frame and read horizontal.current and vertical.current. The mode field picks the path: mode 0
 * interpolates both axes by elapsed time, and mode 1 lets each axis run its own chain of spline,
 * overscroll and spring-back segments. AxisScroller.gravity and the spline tables are static, so
 * every AxisScroller shares them.
 */
package app.display;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import app.anim.IntLerp;
import app.constraint.FloatInterpolation;
import app.font.EasingMath;

/**
 * Scrolls on two axes at once, each driven by an {@link AxisScroller}, with support for
 * overscroll and spring-back on either axis.
 */
public class DualAxisScroller {
  /**
   * Set to 0 by startFling and to 1 by springBack and startScroll; it is read only in
   * computeScrollOffset.
   */
  public int mode;

  public final AxisScroller horizontal;
  public final AxisScroller vertical;

  public Interpolator interpolator;

  public DualAxisScroller(Context context, Interpolator interpolator) {
    this.interpolator = interpolator;

    horizontal = new AxisScroller();
    vertical = new AxisScroller();

    // Gravity in inches per second squared, scaled to pixels with a tuning factor.
    float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
    // A static field, so the most recently constructed scroller sets gravity for all axes;
    // getSplineDistance depends on it, so a scroller must be built before any fling distance is
    // computed.
    AxisScroller.gravity = ppi * 386.0878f * 0.84f;
  }

  public final void setFinished(boolean finished) {
    // Setting true makes computeScrollOffset return false at once and leaves current where it was.
    horizontal.finished = vertical.finished = finished;
  }

  public final boolean isFinished() {
    return horizontal.finished && vertical.finished;
  }

  /**
   * Returns true if either position lay outside its range and so began moving back; a position
   * already in range leaves that axis finished and parked at its start.
   */
  public boolean springBack(int x, int y, int minX, int maxX, int minY, int maxY) {
    mode = 1;

    // Both results are stored before they are combined, so the vertical axis is always set up; a
    // short-circuit || over the two calls would skip it whenever the horizontal axis springs back.
    boolean spingbackX = horizontal.springBack(x, minX, maxX);
    boolean springbackY = vertical.springBack(y, minY, maxY);
    return spingbackX || springbackY;
  }

  /**
   * Both axes share one duration, and computeScrollOffset reads only the horizontal axis's
   * startTime and duration in mode 0.
   */
  public void startFling(int startX, int startY, int dx, int dy, int duration) {
    mode = 0;

    horizontal.startScroll(startX, dx, duration);
    vertical.startScroll(startY, dy, duration);
  }

  public void startScroll(int startX, int startY, int velX, int velY, int minX, int maxX,
      int minY, int maxY, int overX, int overY) {
    // While the previous motion is still running and both new velocities have the same sign as the
    // current ones, the velocities add up, so repeated flings speed up: currVelX 1500 and velX
    // 2000 give 3500. A sign mismatch on either axis, including zero against non-zero, adds
    // nothing on both axes.
    if (!isFinished()) {
      float currVelX = horizontal.currVelocity;
      float currVelY = vertical.currVelocity;
      if ((Math.signum(velX) == Math.signum(currVelX)) &&
          (Math.signum(velY) == Math.signum(currVelY))) {
        velX += currVelX;
        velY += currVelY;
      }
    }

    this.mode = 1;
    horizontal.start(startX, velX, minX, maxX, overX);
    vertical.start(startY, velY, minY, maxY, overY);
  }

  /**
   * Returns false only once both axes are finished; the frame on which they finish still returns
   * true, so the caller reads the final positions once more.
   */
  public boolean computeScrollOffset() {
    if (isFinished()) {
      return false;
    }

    switch (mode) {
      case 0:
        // Mode 0 times both axes by the horizontal axis alone; the vertical axis's own startTime
        // and duration are not read here.
        long time = AnimationUtils.currentAnimationTimeMillis();
        long elapsedTime = time - horizontal.startTime;
        int duration = horizontal.duration;
        if (elapsedTime < duration) {
          // Fraction of the duration elapsed, for example 150 ms of 300 ms gives 0.5, then shaped
          // by the viscous curve unless a custom interpolator was given.
          float q = elapsedTime / (float) duration;
          if (interpolator == null) {
            q = ScrollCurve.viscousFluid(q);
          } else {
            q = interpolator.getInterpolation(q);
          }
          horizontal.current =
              IntLerp.lerp(horizontal.finalPosition - horizontal.start, q, horizontal.start);
          vertical.current =
              IntLerp.lerp(q, vertical.finalPosition - vertical.start, vertical.start);
        } else {
          // Once the duration has passed, both axes snap to finalPosition and are marked finished.
          horizontal.finish();
          vertical.finish();
        }
        break;
      case 1:
        // computeOffset returns false when the current segment's time has run out; update then
        // tries to chain the next segment, and only when it cannot does the axis snap to
        // finalPosition and stop.
        if (!horizontal.finished && !horizontal.computeOffset() && !horizontal.update()) {
          horizontal.finish();
        }
        if (!vertical.finished && !vertical.computeOffset() && !vertical.update()) {
          vertical.finish();
        }
        break;
    }
    return true;
  }

  /**
   * Scroll state and physics for a single axis.
   */
  public static class AxisScroller {
    public int start;
    public int current;
    public int finalPosition;
    public boolean finished;
    /**
     * 0 runs the spline fling, 1 the smooth return to a bound set by startDecelerate, and 2 the
     * constant deceleration past a bound set by clampToBounds; computeOffset and update both
     * switch on it.
     */
    public int state = 0;
    public int duration;
    /**
     * In pixels per second, refreshed by every computeOffset; start also uses its sign for the
     * direction of the spline distance.
     */
    public float currVelocity;
    public long startTime;

    /**
     * adjustDuration can cut duration below splineDuration when a fling would pass a bound, and
     * update uses that gap to tell that the fling hit the bound.
     */
    public int splineDistance;
    public int splineDuration;

    public int velocity;
    public int overscroll;

    /**
     * Used with getSplineDistanceLog to turn a velocity into both the spline duration and the
     * spline distance.
     */
    public static float decelerationExponent =
        (float) (Math.log(0.78) / Math.log(0.9));
    private static final int splineSamples = 300;
    /**
     * splinePositions[i] holds the fraction of distance covered at time fraction i/300;
     * splineVelocities[i] holds the time fraction at which distance fraction i/300 is reached,
     * which adjustDuration reads.
     */
    public static final float[] splinePositions = new float[splineSamples + 1];
    public static final float[] splineVelocities = new float[splineSamples + 1];
    public static float gravity;
    /**
     * In pixels per second squared, with the sign opposite to the motion it slows.
     */
    public float acceleration;

    public AxisScroller() {
      // A new axis counts as finished, so computeScrollOffset returns false until a start method
      // runs.
      finished = true;
    }

    // Samples the position and velocity curves by bisection; the lower bounds carry over
    // from one sample to the next.
    static {
      float positionStart = 0.0f;
      float velocityStart = 0.0f;
      for (int sample = 0; sample < splineSamples; sample++) {
        float alpha = sample / (float) splineSamples;

        float positionEnd = 1.0f;
        while (true) {
          float x = EasingMath.ease(positionEnd, positionStart, 2.0f, positionStart);
          float rest = 1.0f - x;
          float coef = x * 3.0f * rest;
          float cube = x * x * x;
          float tx = (0.35000002f * x + rest * 0.175f) * coef + cube;
          // A sample is accepted once the curve lands within 1e-5 of the target fraction;
          // otherwise the matching bound moves in and the loop narrows the bracket.
          if (Math.abs(tx - alpha) < 1e-5) {
            splinePositions[sample] = (rest * 0.5f + x) * coef + cube;
            break;
          }
          if (tx > alpha) {
            positionEnd = x;
          } else {
            positionStart = x;
          }
        }

        float velocityEnd = 1.0f;
        while (true) {
          float y = EasingMath.ease(velocityEnd, velocityStart, 2.0f, velocityStart);
          float rest = 1.0f - y;
          float coef = 3.0f * y * rest;
          float cube = y * y * y;
          float dy = (rest * 0.5f + y) * coef + cube;
          if (Math.abs(dy - alpha) < 1e-5) {
            splineVelocities[sample] = (y * 0.35000002f + rest * 0.175f) * coef + cube;
            break;
          }
          if (dy > alpha) {
            velocityEnd = y;
          } else {
            velocityStart = y;
          }
        }
      }

      // The last entry is pinned to 1 so lookups at the end of the table reach the full distance
      // and full time exactly.
      splineVelocities[splineSamples] = splinePositions[splineSamples] = 1.0f;
    }

    /**
     * Starts scrolling the given distance from the start position over the given duration in
     * milliseconds, with no initial velocity. {@link #finished} stays false until the
     * scrolling has finished.
     */
    public void startScroll(int start, int distance, int duration) {
      this.finished = false;

      this.start = start;
      this.finalPosition = start + distance;
      this.startTime = AnimationUtils.currentAnimationTimeMillis();
      this.duration = duration;

      // The timed path uses no physics, so the previous acceleration and velocity are cleared.
      acceleration = 0.0f;
      velocity = 0;
    }

    /**
     * finished is set first and the axis is parked at start; only a start outside [min, max] lets
     * startDecelerate clear it, so the return value says whether motion began, for example start
     * 120 with max 100 moves back to 100 and returns true.
     */
    public boolean springBack(int start, int min, int max) {
      finished = true;

      finalPosition = this.start = start;
      velocity = 0;
      startTime = AnimationUtils.currentAnimationTimeMillis();
      duration = 0;

      if (start < min) {
        startDecelerate(start, min);
      } else if (start > max) {
        startDecelerate(start, max);
      }

      return !finished;
    }

    /**
     * Sets a smooth move from start to finalX whose time comes from a fixed deceleration over the
     * distance: start 130 and finalX 100 give distance 30, acceleration -6000, velocity -30,
     * overscroll 30 and duration 1000 * sqrt(60 / 6000) = 100 ms. Because the acceleration's sign
     * is opposite to the distance, the root's argument is never negative.
     */
    public final void startDecelerate(int start, int finalX) {
      finished = false;
      state = 1;
      this.start = start;
      finalPosition = finalX;
      int velocity = start - finalX;
      acceleration = getDecelerationForce(velocity);
      this.velocity = -velocity;
      overscroll = Math.abs(velocity);
      duration = (int) (1000d * Math.sqrt(-2d * velocity / acceleration));
    }

    /**
     * Jumps to the end of the current segment and stops the axis.
     */
    public void finish() {
      current = finalPosition;
      finished = true;
    }

    /**
     * Returns false without moving once elapsed time passes duration; otherwise sets current and
     * currVelocity from the active state's formula, with the offset measured from start.
     */
    public boolean computeOffset() {
      long time = AnimationUtils.currentAnimationTimeMillis() - startTime;
      if (time > duration) {
        return false;
      }
      double distance = 0d;

      switch (state) {
        case 0:
          // Past the last sample the full distance is used with zero velocity.
          float t = time / (float) splineDuration;
          int index = (int) (splineSamples * t);

          float distanceCoefficient = 1;
          float velocityCoefficient = 0;
          if (index < splineSamples) {
            float t_inf = index / (float) splineSamples;
            float t_sup = (index + 1) / (float) splineSamples;
            float d_inf = splinePositions[index];
            float d_sup = splinePositions[index + 1];
            // The slope between neighbouring samples gives the normalized velocity and also feeds
            // the distance interpolation.
            velocityCoefficient = (d_sup - d_inf) / (t_sup - t_inf);
            distanceCoefficient =
                FloatInterpolation.interpolate(t, t_inf, velocityCoefficient, d_inf);
          }
          distance = distanceCoefficient * splineDistance;
          // The slope is per unit of time fraction, so it is scaled by the distance and divided by
          // the duration in ms, times 1000, to give pixels per second.
          currVelocity = velocityCoefficient * splineDistance / splineDuration * 1000.0f;
          break;

        case 1:
          // The smooth-step curve 3p² - 2p³ covers the overscroll distance in the velocity's
          // direction; at p = 0.5 it has gone halfway, and the velocity term falls back to zero at
          // p = 1.
          float progress = time / (float) duration;
          float progressSquared = progress * progress;
          float sign = Math.signum(velocity);
          currVelocity = (-progress + progressSquared) * (sign * overscroll * 6.0f);
          distance = (3.0f * progressSquared - 2.0f * progress * progressSquared) * (overscroll * sign);
          break;

        case 2:
          // Uniform acceleration: v = v0 + a·t and d = v0·t + a·t²/2, with t in seconds.
          float seconds = time / 1000f;
          int initialVelocity = velocity;
          float v = acceleration * seconds;
          currVelocity = initialVelocity + v;
          distance = initialVelocity * seconds + acceleration * seconds * seconds / 2f;
          break;
      }
      current = this.start + (int) Math.round(distance);
      return true;
    }

    /**
     * The magnitude is always 6000; the sign opposes the argument, and zero gives +6000.
     */
    public static float getDecelerationForce(int velocity) {
      return (velocity > 0) ? -6000f : 6000f;
    }

    /**
     * With start inside [min, max] this sets up a spline fling that may be cut at a bound. Outside
     * the range and moving further out or at rest, it sets up a decelerating overscroll. Outside
     * and moving back in, it either refires as an in-range fling or springs straight back to the
     * bound.
     */
    public void start(int start, int velocity, int min, int max, int overscroll) {
      this.overscroll = overscroll;
      finished = false;
      // The same velocity is stored in currVelocity and this.velocity, and the parameter takes the
      // int value back.
      velocity = (int) (currVelocity = this.velocity = velocity);
      duration = splineDuration = 0;
      startTime = AnimationUtils.currentAnimationTimeMillis();
      this.start = start;
      current = start;

      if (start > max || start < min) {
        if (start > min && start < max) {
          finished = true;
          return;
        }
        boolean clampedX = start > max;
        int bound = clampedX ? max : min;

        // offset is the signed distance past the bound; offset * velocity >= 0 means the motion
        // heads further out or is at rest.
        int offset = start - bound;
        if (offset * velocity >= 0) {
          // At zero velocity the offset picks the direction of the deceleration.
          acceleration = getDecelerationForce((velocity != 0) ? velocity : offset);
          // deltaT is the time to go from the bound to the stopping point and startDelay the time
          // still left before stopping, so startTime moves back as if the axis had crossed the
          // bound at its crossing speed. Offset 30 at rest: acceleration -6000, deltaT 0.1 s,
          // startTime 100 ms earlier, velocity 600, and clampToBounds then stops it 30 px past the
          // bound after 100 ms.
          float deltaT = (float) Math.sqrt((velocity * velocity / 2f / Math.abs(acceleration)
              + Math.abs(bound - start)) * 2.0 / Math.abs(acceleration));
          float startDelay = (float) -velocity / acceleration;
          this.startTime -= (int) ((deltaT - startDelay) * 1000f);
          this.start = bound;
          this.velocity = (int) (-acceleration * deltaT);
          clampToBounds();
        } else {
          // If the fling would carry past the bound by more than the offset, the range is widened
          // to include start so the call restarts as an in-range fling; otherwise it springs
          // straight back.
          if (getSplineDistance(velocity) > Math.abs(offset)) {
            start(start, velocity,
                clampedX ? min : start,
                clampedX ? start : max, this.overscroll);
          } else {
            startDecelerate(start, bound);
          }
        }
      } else {
        // A zero velocity leaves the duration at 0 and the distance at 0, so the axis stays at
        // start.
        state = 0;
        double distance = 0d;
        if (velocity != 0) {
          splineDuration = (int) (1000 * Math.exp(getSplineDistanceLog(velocity) / (decelerationExponent - 1d)));
          duration = splineDuration;
          distance = getSplineDistance(velocity);
        }
        splineDistance = (int) (distance * Math.signum(currVelocity));
        finalPosition = start + splineDistance;

        // When the fling would pass a bound, the duration is cut to the time the spline reaches
        // that bound and the target is clamped; update later sees duration below splineDuration
        // and carries on into overscroll.
        if (finalPosition < min) {
          adjustDuration(this.start, finalPosition, min);
          finalPosition = min;
        }
        if (finalPosition > max) {
          adjustDuration(this.start, finalPosition, max);
          finalPosition = max;
        }
      }
    }

    /**
     * The time fraction at which the spline covers the bounded part of its distance scales the
     * duration: start 0, final 1000 and bound 250 give ratio 0.25 and index 75, and the time
     * fraction is read between samples 75 and 76. A ratio of 1 or more leaves the duration
     * unchanged.
     */
    public final void adjustDuration(int start, int finalPosition, int newFinalPosition) {
      float p_ratio =
          Math.abs((float) (newFinalPosition - start) / (finalPosition - start));
      int i = (int) (splineSamples * p_ratio);
      if (i < splineSamples) {
        float t_inf = i / (float) splineSamples;
        float t_sup = (i + 1) / (float) splineSamples;
        float v_inf = splineVelocities[i];
        float v_sup = splineVelocities[i + 1];
        float v = FloatInterpolation.interpolate(v_sup, v_inf, (p_ratio - t_inf) / (t_sup - t_inf), v_inf);
        duration *= v;
      }
    }

    public final double getSplineDistance(int velocity) {
      return Math.exp(decelerationExponent / (decelerationExponent - 1d) *
          getSplineDistanceLog(velocity)) * (0.005f * gravity);
    }

    public final double getSplineDistanceLog(int velocity) {
      return Math.log(0.35f * Math.abs(velocity) / (0.005f * gravity));
    }

    /**
     * Chains the next segment after computeOffset reports that time ran out. A fling cut at a
     * bound carries on from the bound at its current velocity into clamped deceleration, and a
     * state-2 segment turns into a return from its end back to the bound held in start. startTime
     * advances by the finished duration so the new segment's clock begins where the old one ended;
     * a state-1 return is the last segment.
     */
    public boolean update() {
      switch (state) {
        case 0:
          if (duration < splineDuration) {
            start = finalPosition;
            velocity = (int) currVelocity;
            acceleration = getDecelerationForce(velocity);
            startTime += duration;
            clampToBounds();
            break;
          }
          return false;
        case 1:
          return false;
        case 2:
          startTime += duration;
          startDecelerate(finalPosition, start);
      }
      computeOffset();
      return true;
    }

    // Limits the travel to the overscroll distance and switches to the decelerating state.
    public final void clampToBounds() {
      // Stopping distance v²/(2|a|); if it exceeds the overscroll allowance the deceleration is
      // steepened to stop exactly there. Velocity 1200, acceleration -6000 and overscroll 50 give
      // 120 > 50, so acceleration becomes -14400, distance 50 and duration 83 ms.
      float distance = velocity * velocity / (Math.abs(acceleration) * 2f);
      float sign = Math.signum(velocity);
      if (distance > overscroll) {
        acceleration = -sign * velocity * velocity / (overscroll * 2f);
        distance = overscroll;
      }
      overscroll = (int) distance;
      state = 2;
      finalPosition = start + (int) (velocity <= 0 ? -distance : distance);
      duration = -(int) (velocity * 1000f / acceleration);
    }
  }
}
