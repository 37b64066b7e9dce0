package util;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import app.imageutil.ImageUtils;

public abstract class PathFactory {

    /**
     * Tạo 1 cánh hoa
     * @param radius Bán kính của cánh hoa
     * @param angle Góc của điểm điều khiển thứ nhất
     * @param secondAngle Góc của điểm điều khiển thứ hai
     * @param startPoint Điểm bắt đầu vẽ cánh hoa
     */
    public static Path createPetalPath(int radius, double angle, double secondAngle, Point startPoint) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        // Both control points lie radius away from the start, at angles measured clockwise from
        // straight up. Angle 0 gives (x, y - radius) and 90 gives (x + radius, y). Offsets are
        // truncated to int. The curve ends where it starts, forming a loop.
        path.cubicTo(
                startPoint.x - (int)(Math.sin(-Math.toRadians(angle)) * radius),
                startPoint.y - (int)(Math.cos(-Math.toRadians(angle)) * radius),
                startPoint.x - (int)(Math.sin(-Math.toRadians(secondAngle)) * radius),
                startPoint.y - (int)(Math.cos(-Math.toRadians(secondAngle)) * radius),
                startPoint.x, startPoint.y);
        path.close();
        return path;
    }

    /**
     * Tạo bong bóng
     * @param size Kích thước bong bóng
     * @param position vị trí
     */
    public static Path createBubblePath(int size, Point position) {
        Path path = new Path();
        // The shift halves size, rounding down, so size 40 gives 20.
        int halfSize = size >> 1;
        path.moveTo(position.x, position.y + halfSize);
        // Runs from the bottom point (x, y + half) to the top point (x, y - half), bulging left.
        // The second cubic returns on the right. With size 40, the left control reaches x - 60.
        path.cubicTo(position.x - size - halfSize, position.y - halfSize, position.x, position.y - size, position.x, position.y - halfSize);
        path.cubicTo(position.x, position.y - size, position.x + size + halfSize, position.y - halfSize, position.x, position.y + halfSize);
        path.close();
        return path;
    }

    /**
     * Tạo đa giác quanh một tâm
     * @param center Vị trí tâm vòng tròn
     * @param radius Bán kính
     * @param startAngle Góc bắt đầu của đường tròn
     * @param step Góc tăng
     */
    public static Path createRadialPath(PointF center, float radius, float startAngle, float step) {
        Path path = new Path();
        // Vertices start at startAngle and advance by step while below 360. Start 0 with step
        // 72 gives five vertices. step must be positive or the loop never ends.
        PointF startPoint = ImageUtils.pointOnCircle(radius, startAngle, center);
        path.moveTo(startPoint.x, startPoint.y);
        while (true) {
            startAngle += step;
            if (!(startAngle < 360))
                break;
            PointF nextPoint = ImageUtils.pointOnCircle(radius, startAngle, center);
            path.lineTo(nextPoint.x, nextPoint.y);
        }
        path.close();
        return path;
    }

    /**
     * Tạo ngôi sao mặc định
     * @param cx Tọa độ tâm theo trục x
     * @param cy Tọa độ tâm theo trục y
     * @param outerRadius Bán kính ngoài (đỉnh nhọn của ngôi sao)
     * @param innerRadius Bán kính trong (đỉnh hõm của ngôi sao)
     */

    public static Path createStarPath(float cx, float cy, float outerRadius, float innerRadius) {
        final int starPoints = 5;
        // Outer points are 72 degrees apart, and each inner point sits half a step, 36 degrees,
        // after its outer point.
        double step = Math.PI * 2 / starPoints;
        Path path = new Path();
        // Starts at -90 degrees, the top point since screen y grows downward. Ten vertices
        // alternate outer and inner. With centre (0, 0) and outer radius 100, the first point is
        // about (0, -100).
        path.moveTo((float) (cx + Math.cos(Math.toRadians(-90)) * outerRadius), (float) (cy + Math.sin(Math.toRadians(-90)) * outerRadius));
        path.lineTo((float) (cx + Math.cos(Math.toRadians(-90) + step / 2) * innerRadius), (float) (cy + Math.sin(Math.toRadians(-90) + step / 2) * innerRadius));
        for (int i = 1; i < starPoints; i++) {
            path.lineTo((float) (cx + Math.cos(Math.toRadians(-90) + step * i) * outerRadius), (float) (cy + Math.sin(Math.toRadians(-90) + step * i) * outerRadius));
            path.lineTo((float) (cx + Math.cos(Math.toRadians(-90) + step * i + step / 2) * innerRadius), (float) (cy + Math.sin(Math.toRadians(-90) + step * i + step / 2) * innerRadius));
        }
        path.close();
        return path;
    }

    public static Path createCircle(int radius, Point center) {
        Path path = new Path();
        path.addCircle(center.x, center.y, radius, Path.Direction.CW);
        return path;
    }
}
