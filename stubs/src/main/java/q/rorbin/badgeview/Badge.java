// Stand-in for the rorbin badgeview's Badge: the badge the app binds to a view and updates.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
