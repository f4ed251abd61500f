/*
 * Does the static layout arithmetic for UserInfoGroupView. listToMonoLineMap turns the flat
 * particle list into a line map, with the avatar under key 0 and info lines under keys 1 to 3.
 * calculateHeight walks that map through calUserInfoViewHeight and calLineHeight. Those write each
 * particle's top-left point into a map keyed by view id, wrap or shrink items that do not fit, and
 * return heights and line counts. getStartYs then centres whichever of the avatar and the info
 * column is shorter.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.graphics.Point;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.UserInfoView;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ViewPresenter {

    /**
     * Info lines are numbered from 1 up to MAX_LINE. listToMonoLineMap hides particles that would
     * need a fourth line, and calLineHeight stops wrapping once it reaches MAX_LINE.
     */
    protected static final int START_LINE_NUM = 1;
    private static final int AVATAR_LINE_NUM = 0;
    private static final int MAX_LINE = 3;

    ViewPresenter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 计算头像与用户信息部分的起始Y
     *
     * @param lineCount  实际的行数
     * @param avatarMax  头像的高度
     * @param infoMax    用户信息部分的总高度
     * @param canShowLen 可以显示的行数，这里是3行
     */
    static int[] getStartYs(int lineCount, int avatarMax, int infoMax, int canShowLen) {
        // Centring applies only while fewer than canShowLen lines are shown; at the limit both
        // start at 0. Example: lineCount 2, avatarMax 100 and infoMax 60 give {0, 20}, while
        // avatarMax 40 and infoMax 100 give {30, 0}. A side with zero height stays at 0.
        int[] startYs = {0, 0};
        if (lineCount < canShowLen) {// 行数未达到上限时，才对较矮的部分做垂直居中
            if (avatarMax > infoMax) {
                startYs[0] = 0;
                if (infoMax > 0) {
                    //用户信息部分需要垂直居中，这个startY就是需要的
                    startYs[1] = (avatarMax - infoMax) / 2;
                }
            } else {
                //头像部分需要垂直居中，这个startY就是需要的
                if (avatarMax > 0) {
                    startYs[0] = (infoMax - avatarMax) / 2;
                }
                startYs[1] = 0;
            }
        }
        return startYs;
    }

    /**
     * 只有当前的List是MONO（单行）的状态时，才可以进行插入移除操作时使用
     *
     * @param list 需要设置的用户信息view list
     * @param map  会被设置list的map，现在只有插入和移除，涉及到view的增加和减少， 会用到两个下标
     *             AVATAR_LINE_NUM，START_LINE_NUM，
     *             这里要注意增加的新Group View 下标是1，才能进入第一下标的分支
     */
    static void listToMonoLineMap(List<IParticle> list, Map<Integer, List<IParticle>> map) {
        map.clear();
        int position = START_LINE_NUM;
        boolean isEnd = false;
        if (list != null && list.size() > 0) {
            for (IParticle itemView : list) {
                if (isEnd) {
                    // 超过3行，剩余的信息均为无效值
                    itemView.getView().setVisibility(View.GONE);
                    continue;
                }
                List<IParticle> userViewLine = map.get(position);
                if (userViewLine == null) {
                    userViewLine = new ArrayList<>();
                }
                // Only the first avatar is stored under key 0; later avatars are skipped without
                // being hidden and never take a line.
                if (itemView.getType() == UserInfoView.TYPE_AVATAR) {
                    // 只取第一个头像
                    userViewLine = map.get(AVATAR_LINE_NUM);
                    if (userViewLine == null) {
                        userViewLine = new ArrayList<>();
                        userViewLine.add(itemView);
                        map.put(AVATAR_LINE_NUM, userViewLine);
                    }
                    continue;
                }
                if (itemView.isMono()) {
                    // When the current line is already MAX_LINE, a mono particle has no line left:
                    // it is hidden, and isEnd hides every particle after it as well.
                    if (position == MAX_LINE) {
                        itemView.getView().setVisibility(View.GONE);
                        isEnd = true;
                        continue;
                    }
                    // 是单行，另起一行
                    // 不是的，存放在单独的行，只能占据一整行。
                    if (!isFirstNormalView(map)) {
                        position++;
                    }
                    userViewLine = new ArrayList<>();
                    userViewLine.add(itemView);
                    map.put(position, userViewLine);
                } else {
                    // 插入到当前行
                    userViewLine.add(itemView);
                    map.put(position, userViewLine);
                }
            }
        }
    }

    private static boolean isFirstNormalView(Map<Integer, List<IParticle>> map) {
        List<IParticle> userViewLine = map.get(AVATAR_LINE_NUM);
        if (userViewLine == null) {
            // 这时候是不存在头像的情况下，第一行就存放普通类型的view。
            return map.size() == 0;
        } else {
            // 这时候是存在头像的情况下，第一行就存放普通类型的view。
            return map.size() == 1;
        }
    }

    /**
     * 获取头像的view
     */
    protected static View getAvatarView(Map<Integer, List<IParticle>> map) {
        // Returns null for a null or empty map, or when key 0 is absent; calculateHeight then
        // starts the info column at x 0.
        View avatarView = null;
        if (map != null && map.isEmpty() == false) {
            List<IParticle> userViewListAvatar = map.get(AVATAR_LINE_NUM);
            if (userViewListAvatar != null && userViewListAvatar.isEmpty() == false) {
                avatarView = userViewListAvatar.get(0).getView();
            }
        }
        return avatarView;

    }

    /**
     * 计算视图的整体布局info
     */
    static HeightInfo calculateHeight(int specWidth, Map<Integer, Point> pointMap,
                                      Map<Integer, List<IParticle>> userViewMap, View insertView) {
        pointMap.clear();
        HeightInfo heightInfo = new HeightInfo();
        View avatarView = getAvatarView(userViewMap);
        // With no lines and no inserted view, the fresh HeightInfo is returned unchanged and the
        // point map stays empty.
        if (userViewMap.isEmpty() == false || insertView != null) {
            int startX;
            if (avatarView == null) {
                startX = 0;
            } else {
                // Info lines start to the right of the avatar plus sMarginLeft; for example, an
                // avatar 48 wide with a margin of 8 gives startX 56.
                startX = avatarView.getMeasuredWidth() + UserInfoGroupView.sMarginLeft;
            }
            // 现在因为后面要有剩余空的插入view，需要重新计算一部分高度。
            heightInfo = calUserInfoViewHeight(startX, specWidth, pointMap, userViewMap);
            int userInfoHeight = heightInfo.getHeight();
            int lineCount = heightInfo.getLineCount();
            if (insertView != null) {
                // The inserted view sits below the info lines after an sMarginTop gap, or at the
                // top with no gap when there are no info lines. It counts as an extra line for the
                // centring check.
                if (userInfoHeight != 0) {
                    userInfoHeight += UserInfoGroupView.sMarginTop + insertView.getMeasuredHeight();
                } else {
                    userInfoHeight += insertView.getMeasuredHeight();
                }
                // 视为用户信息View。
                lineCount++;
            }

            int avatarHeight = 0;
            if (avatarView != null) {
                avatarHeight = avatarView.getMeasuredHeight();
            }
            int[] startYs = getStartYs(lineCount, avatarHeight, userInfoHeight, MAX_LINE);
            heightInfo.setLineCount(lineCount);
            heightInfo.setAvatarY(startYs[0]);
            heightInfo.setUserInfoY(startYs[1]);
            // The group is as tall as the taller of the avatar and the info column, including the
            // inserted view.
            if (avatarHeight > userInfoHeight) {
                heightInfo.setHeight(avatarHeight);
            } else {
                heightInfo.setHeight(userInfoHeight);
            }
        }

        return heightInfo;
    }

    /**
     * 计算当前Map的方法，返回的高度不含最后一行之后的Margin
     */
    private static HeightInfo calUserInfoViewHeight(int startX, int measureDimension,
                                                    Map<Integer, Point> pointMap,
                                                    Map<Integer, List<IParticle>> userViewMap) {
        // Lines are looked up by key from 1 up to the map size, which covers keys 1 to n whether
        // or not the avatar entry exists; missing or empty lines are skipped. Each line's result
        // carries one trailing sMarginTop, and the last one is removed after the loop.
        pointMap.clear();
        HeightInfo heightInfo = new HeightInfo();
        if (userViewMap.isEmpty() == false) {
            for (int position = START_LINE_NUM; position < userViewMap.size() + 1; position++) {
                List<IParticle> itemViews = userViewMap.get(position);
                if (itemViews == null || itemViews.isEmpty()) {
                    continue;
                }
                heightInfo.setLineCount(heightInfo.getLineCount() + 1);
                // The HeightInfo returned replaces the running one, so the next line starts below
                // its height.
                heightInfo = calLineHeight(itemViews, pointMap, 0, startX, heightInfo.getHeight(), measureDimension, heightInfo.getLineCount());
            }
            if (heightInfo.getHeight() > 0) {
                heightInfo.setHeight(heightInfo.getHeight() - UserInfoGroupView.sMarginTop);
            }
        }
        return heightInfo;
    }

    /**
     * 计算一行的高度
     */
    static HeightInfo calLineHeight(List<IParticle> itemViews, Map<Integer, Point> pointMap, int index,
                                    int startX, int startY, int measureDimension, int currentLine) {
        HeightInfo heightInfo = new HeightInfo();
        if (itemViews == null || itemViews.size() == 0) {
            return heightInfo;
        }

        // Width left for this line is the spec width minus startX. If the starting particle's db
        // info type equals "MUL_TEXT", it is capped to that width before placement.
        float totalAvailableWidth = measureDimension - startX;
        if (itemViews.get(index).getDbUserInfoType() != null) {
            if (itemViews.get(index).getDbUserInfoType().equals("MUL_TEXT")) {
                itemViews.get(index).setMaxWidth(totalAvailableWidth);
            }
        }

        View currentView = itemViews.get(index).getView();
        float nextRemainWidth = currentView.getMeasuredWidth();
        int currentItemMaxHeight = currentView.getMeasuredHeight();
        // 当前行中下一个view的X坐标，startX保留给换行时使用
        int currentX = startX;
        boolean isFirst = true;
        // Particles are placed left to right while the next one's measured width fits in the space
        // left. Example: width 300, startX 60, widths 100, 80 and 90 with margins of 10 give
        // points at x 60 and 170. currentX then reaches 260, leaving 40, so the 90-wide particle
        // ends the loop.
        while (totalAvailableWidth >= nextRemainWidth && index < itemViews.size()) {
            IParticle itemView = itemViews.get(index);
            pointMap.put(itemView.getView().getId(), new Point(currentX, startY));
            currentX += itemView.getView().getMeasuredWidth();
            if (index + 1 < itemViews.size()) {
                // The gap depends on the types of the two neighbours, as chosen by ViewUtil.
                currentX += ViewUtil.getUserInfoMargin(itemView.getView().getContext(), itemView, itemViews.get(index + 1));
            }
            totalAvailableWidth = measureDimension - currentX;
            currentItemMaxHeight = Math.max(itemView.getView().getMeasuredHeight(), currentItemMaxHeight);
            if (index < itemViews.size() - 1) {
                nextRemainWidth = itemViews.get(index + 1).getView().getMeasuredWidth();
            } else {
                nextRemainWidth = 0;
            }
            index++;
            isFirst = false;
        }

        // If even the first particle did not fit, it is capped to the remaining width and placed
        // anyway, so the line is never empty.
        if (isFirst) {// 一个都放不下时，第一个占用剩余宽度
            IParticle itemView = itemViews.get(index);
            itemView.setMaxWidth(totalAvailableWidth);
            pointMap.put(itemView.getView().getId(), new Point(currentX, startY));
            currentItemMaxHeight = Math.max(itemView.getView().getMeasuredHeight(), currentItemMaxHeight);
            totalAvailableWidth = 0;
            index++;
        }
        // For the leftover particles, this searches for the first auto particle from index onward;
        // autoView falls back to itemView when there is none.
        if (index < itemViews.size()) {
            IParticle itemView = itemViews.get(index);
            // 第一个以后来计算剩余宽度。否则就不剩余宽度了。
            int curNum = index;
            IParticle autoView = null;// 拿去设置宽度的View
            while (true) {
                if (curNum >= itemViews.size()) {
                    autoView = itemView;
                    break;
                }
                autoView = itemViews.get(curNum);
                if (autoView.isAuto()) {
                    break;
                }
                curNum++;
            }
            // 如果在剩余宽度中剩余的view里有Auto的
            if (autoView.isAuto()) {
                // Below the line limit, placement resumes with the auto particle on a new line,
                // one line height plus sMarginTop lower, and the recursive result is returned as
                // it is.
                if (currentLine < MAX_LINE) {// 还未到最大行数，另起一行继续排列
                    return calLineHeight(itemViews, pointMap, curNum, startX, startY + currentItemMaxHeight + UserInfoGroupView.sMarginTop, measureDimension, currentLine + 1);
                } else {// 多行view需要作为一个单独的整体，而且当前行可能也没有多少空间了
                    // At the line limit, the leftover particle is squeezed into what remains of
                    // this line and gets a point only if it still has a measured width.
                    itemView.setMaxWidth(totalAvailableWidth);
                    if (itemView.getView().getMeasuredWidth() > 0) {
                        pointMap.put(itemView.getView().getId(), new Point(currentX, startY));
                        currentItemMaxHeight = Math.max(itemView.getView().getMeasuredHeight(), currentItemMaxHeight);
                    }
                }
            } else {
                // With no auto particle left, the next particle is capped to the remaining width
                // in the same way.
                itemView.setMaxWidth(totalAvailableWidth);
                if (itemView.getView().getMeasuredWidth() > 0) {
                    pointMap.put(itemView.getView().getId(), new Point(currentX, startY));
                    currentItemMaxHeight = Math.max(autoView.getView().getMeasuredHeight(), currentItemMaxHeight);
                }
            }
        }
        // The height returned is the bottom of this line plus one sMarginTop, which
        // calUserInfoViewHeight removes after the last line.
        heightInfo.setHeightLineCount(startY + currentItemMaxHeight + UserInfoGroupView.sMarginTop, currentLine);
        return heightInfo;
    }
}
