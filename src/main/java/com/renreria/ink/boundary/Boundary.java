/*
 * Holds an outline as one buffer of x,y float pairs split into sub paths, and reads it back either
 * as connected line segments or as connected cubic Bézier curves, depending on the flat flag. Each
 * sub path's iterator yields segments in buffer order, and every segment after the first starts at
 * the previous segment's last point. The two path builders use these segments to emit moveTo plus
 * lineTo or cubicTo calls on an Android Path. Iterator offsets and the returned point arrays are
 * shared, so each sub path must be read once, fully and in order.
 */
package com.renreria.ink.boundary;

import android.graphics.Path;
import android.graphics.PointF;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Iterator;

/**
 * Class to encapsulate path and tessellated path.
 */
public class Boundary implements Iterable<Iterable<PointF[]>> {

    /**
     * Coordinates for all sub paths, stored back to back as consecutive x,y floats; its position
     * is set before each read and reset to 0 afterwards.
     */
    private FloatBuffer subPaths;
    /**
     * Number of floats, not points, that each sub path occupies, in order; a cubic sub path of n
     * curves holds 2 + 6n floats, and a flat one of n lines holds 2 + 2n.
     */
    private int[] subPathsLengths;
    /**
     * Chooses whether segments are read as 2-point lines or as 4-point cubic curves.
     */
    private boolean flat;

    /**
     * One static array is refilled and returned by every cubic next() call in all instances, so
     * callers must copy its points before advancing.
     */
    private static PointF[] curve = new PointF[] {new PointF(), new PointF(), new PointF(), new PointF()};
    /**
     * Same sharing as curve, but for 2-point line segments.
     */
    private static PointF[] line = new PointF[] {new PointF(), new PointF()};

    Boundary(FloatBuffer subPaths, int[] subPathsLengths, boolean flat) {
        this.subPaths = subPaths;
        this.subPathsLengths = subPathsLengths;
        this.flat = flat;
    }

    /**
     * Creates path from boundary that can be used for rendering - it can be either flat or with cubic bezier curves.
     */
    public Path createPath(){
        return flat ? createFlatPath() : createCubicBezierPath();
    }

    /**
     * Iterates sub paths in boundary.
     */
    @Override
    public Iterator<Iterable<PointF[]>> iterator(){
        return flat ? flatIterator() : cubicBezierIterator();
    }

    private Path createCubicBezierPath(){
        Path result = new Path();
        // Each sub path begins with a moveTo at its first curve's start point; later curves start
        // where the previous one ended, so only their control and end points are added.
        for (Iterable<PointF[]> subPath : this){
            boolean startNewSubPath = true;
            for (PointF[] curve : subPath){
                if (startNewSubPath){
                    startNewSubPath = false;
                    result.moveTo(curve[0].x, curve[0].y);
                }
                result.cubicTo(curve[1].x, curve[1].y, curve[2].x, curve[2].y, curve[3].x, curve[3].y);
            }
        }
        return result;
    }

    private Path createFlatPath(){
        Path result = new Path();
        for (Iterable<PointF[]> subPath : this){
            boolean startNewSubPath = true;
            for (PointF[] line : subPath){
                if (startNewSubPath){
                    startNewSubPath = false;
                    result.moveTo(line[0].x, line[0].y);
                }
                result.lineTo(line[1].x, line[1].y);
            }
        }
        return result;
    }

    /**
     * WARNING: Iterator is currently not thread safe and is not intended to be used in multiple threads.
     */  
    private Iterator<Iterable<PointF[]>> cubicBezierIterator(){
        return new Iterator<Iterable<PointF[]>>() {
            // index is the current sub path and starts before the first one; position is the float
            // offset into subPaths and carries over between sub paths, so a sub path left
            // unfinished makes the next one start reading from the wrong place.
            private int index = -1;
            private int position = 0;

            @Override
            public boolean hasNext() {
                // Yields one sub path per entry in subPathsLengths; an empty array gives no sub
                // paths and therefore an empty Path.
                return index < subPathsLengths.length - 1;
            }

            @Override
            public Iterable<PointF[]> next() {
                index++;
                return new Iterable<PointF[]>() {
                    @Override
                    public Iterator<PointF[]> iterator() {
                        return new Iterator<PointF[]>() {
                            private int innerIndex = 0;

                            @Override
                            public boolean hasNext() {
                                return innerIndex < subPathsLengths[index];
                            }

                            @Override
                            public PointF[] next() {
                                // After the first curve, steps back one point (two floats) so this
                                // curve starts at the previous end point. With 14 floats, the
                                // first read covers floats 0-7 and sets innerIndex to 8; the
                                // second steps back to 6 and reads 6-13, so hasNext stops after
                                // two curves.
                                if (innerIndex > 0) {
                                    position -= 2;
                                    innerIndex -= 2;
                                }
                                ((Buffer) subPaths).position(position);
                                for (PointF controlPoint : curve) {
                                    controlPoint.x = subPaths.get();
                                    controlPoint.y = subPaths.get();
                                }
                                position += curve.length * 2;
                                innerIndex += curve.length * 2;
                                ((Buffer) subPaths).position(0);
                                // Returns the shared static array, which the next call overwrites.
                                return curve;
                            }

                            @Override
                            public void remove() {
                                throw new UnsupportedOperationException();
                            }
                        };
                    }
                };
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * WARNING: Iterator is currently not thread safe and is not intended to be used in multiple threads.
     */
    private Iterator<Iterable<PointF[]>> flatIterator(){
        return new Iterator<Iterable<PointF[]>>() {
            private int index = -1;
            private int position = 0;

            @Override
            public boolean hasNext() {
                return index < subPathsLengths.length - 1;
            }

            @Override
            public Iterable<PointF[]> next() {
                index++;
                return new Iterable<PointF[]>() {
                    @Override
                    public Iterator<PointF[]> iterator() {
                        return new Iterator<PointF[]>() {
                            private int innerIndex = 0;

                            @Override
                            public boolean hasNext() {
                                return innerIndex < subPathsLengths[index] ;
                            }

                            @Override
                            public PointF[] next() {
                                // Lines share end points in the same way: with 6 floats, the first
                                // line reads floats 0-3 and the second steps back to 2 and reads
                                // 2-5, giving two lines.
                                if (innerIndex > 0) {
                                    position -= 2;
                                    innerIndex -= 2;
                                }
                                ((Buffer) subPaths).position(position);
                                for (PointF controlPoint : line) {
                                    controlPoint.x = subPaths.get();
                                    controlPoint.y = subPaths.get();
                                }
                                position += line.length * 2;
                                innerIndex += line.length * 2;
                                ((Buffer) subPaths).position(0);
                                return line;
                            }

                            @Override
                            public void remove() {
                                throw new UnsupportedOperationException();
                            }
                        };
                    }
                };
            }

            @Override
            public void remove() {
                // Segments come from a shared buffer, so removal is not supported at either level.
                throw new UnsupportedOperationException();
            }
        };
    }
}
