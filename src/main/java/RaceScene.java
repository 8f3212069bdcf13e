/*
 * Runs a pseudo-3D race. The constructor builds 88 road rows, each with a bend factor, a half
 * width and two prebuilt textures. show resets the race, tick advances speed, distance, steering
 * and time, and paint draws scenery, road, roadside sprites, finish line, opponents, the player
 * and the HUD from that state. Opponent movement, crash slowdown and the crash effect advance
 * inside paint, so they move once per repaint rather than per tick. Helpers share scratch fields
 * such as loopIndex, tempValue, drawX, drawY and randomSeed, so a helper must not be called from a
 * loop driven by a field it overwrites.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceScene extends BaseScreen {
    private Image carStraight = GameContext.resources.findImage("car");
    private Image carLeft = GameContext.resources.findImage("car-l");
    private Image carRight = GameContext.resources.findImage("car-r");
    private Image carBoost1 = GameContext.resources.findImage("car-u1");
    private Image carBoost2 = GameContext.resources.findImage("car-u2");
    private Image finishFlag = GameContext.resources.findImage("finish");
    private Image speedPanel = GameContext.resources.findImage("pns");
    private Image timerPanel = GameContext.resources.findImage("pnt");
    private Image positionPanel = GameContext.resources.findImage("pnl");
    private Image kmhLabel = GameContext.resources.findImage("kmh");
    private Image mapOrange = GameContext.resources.findImage("map-o");
    private Image mapYellow = GameContext.resources.findImage("map-y");
    private Image startLightBg = GameContext.resources.findImage("sm-bg");
    private Image startLightRed = GameContext.resources.findImage("sm-r");
    private Image startLightGreen = GameContext.resources.findImage("sm-g");
    private Image[] opponentImages = new Image[5];
    private Image[] digitImages = new Image[10];
    private Image[] opponentNumbers = new Image[10];
    /**
     * Horizontal bend factor per row, largest at the top row and 0 at the bottom, scaled by curve
     * in updateRowCenters.
     */
    private int[] roadCurve = new int[88];
    /**
     * Screen x of each row's middle, recomputed every paint; rowHalfWidth grows from 12 at row 0
     * to 55 at row 87.
     */
    private int[] rowCenterX = new int[88];
    private int[] rowHalfWidth = new int[88];
    /**
     * One period of a triangle wave (0..7, 7..0, -1..-8, -8..-1) added to curve to sway the road
     * with distance.
     */
    private int[] sineWobble = new int[32];
    private Image[] rowImagesLight = new Image[88];
    private Image[] rowImagesDark = new Image[88];
    /**
     * Track position of each of the seven opponents, in the same units as distance.
     */
    private int[] opponentDistances = new int[7];
    private RoadScenery scenery = new RoadScenery();
    private SpeedProfile motion = new SpeedProfile();
    private Explosion crashEffect = new Explosion();
    /**
     * Player's lateral position in tenths of a pixel from screen center, clamped to plus or minus
     * 450 in tick.
     */
    public int steerOffset = 0;
    public int steerDirection = 0;
    private int rowIndex = 0;
    private int speed = 0;
    private int acceleration = 0;
    private int distance = 0;
    private int curve = 0;
    private int countdown = 0;
    public int elapsedTime = 0;
    /**
     * Set to 5 when the car touches a side limit; drawPlayerCar counts it down and cuts speed
     * meanwhile.
     */
    private int crashLeftTimer = 0;
    private int crashRightTimer = 0;
    private int fuel = 0;
    private boolean boosting = false;
    private int boostTicks = 0;
    /**
     * Stays 0 while racing; tick fills it in once, when the player first passes 150000.
     */
    public int placeRank = 1; //position

    private int screenWidth = GameContext.screenWidth;
    private int screenHeight = GameContext.screenHeight;
    //road
    private int wobbleOffset = 0;
    private int centerX = screenWidth/2;
    /**
     * Road rows are drawn from roadTop + 1 down to the bottom edge of the screen, row 0 at the
     * top.
     */
    private int roadTop = screenHeight - 88;

    /**
     * Scratch values shared by the drawing helpers; nothing in them is meant to last between
     * calls.
     */
    private int drawX;
    private int drawY;
    private int tempValue;

    private int rowWidth;
    private int rowHeight;
    private int loopIndex = 0;

    private int randomSeed; // Белый шум
    private int shade; // Затемнение (яркость)

    private int sideOffset;
    private int bottomOffset;
    private Image currentImage;
    private Graphics graphics;


    public RaceScene() {
        for (loopIndex = 0; loopIndex < 5; loopIndex++) { //цикл для машин
            opponentImages[loopIndex] = GameContext.resources.findImage("a" + loopIndex);
        }
        for (loopIndex = 0; loopIndex < 10; loopIndex++) { //цикл для цифтр
            digitImages[loopIndex] = GameContext.resources.findImage("d" + loopIndex);
        }
        // Index 0 stays empty; drawOpponents reads opponentNumbers[opponent + 1], so only indexes
        // 1 to 7 are used.
        for (loopIndex = 1; loopIndex < 10; loopIndex++) { //цикл для номеров
            opponentNumbers[loopIndex] = GameContext.resources.findImage("n" + loopIndex);
        }

        // With centerX 88, row 0 gets (87 + 7569/5) * 88 / 1636 = 1600 * 88 / 1636 = 86 and row 87
        // gets 0, so bends show most near the horizon.
        for(loopIndex = 0; loopIndex < 88; loopIndex++) {
            roadCurve[87 - loopIndex] = (loopIndex + loopIndex*loopIndex/5) * centerX/1636;
        }

        for (loopIndex=0; loopIndex<88; loopIndex++) {
            rowCenterX[loopIndex] = centerX;
            rowHalfWidth[loopIndex] = 12 + loopIndex/2;
        }

        // Each pass fills one entry in each quarter of the 32-entry table.
        for(loopIndex=0; loopIndex<8; loopIndex++) { //движение полоски
            sineWobble[loopIndex] = loopIndex;
            sineWobble[8 + loopIndex] = 7 - loopIndex;
            sineWobble[16 + loopIndex] = -loopIndex - 1;
            sineWobble[24 + loopIndex] = -(8 - loopIndex);
        }

        // A fixed start seed makes the speckle pattern the same on every construction.
        randomSeed = 311 ;

        // Every row gets two textures: a base whose gray level equals the row index, with lighter
        // speckles and light-gray borders, and a copy with other speckle positions and red
        // borders; drawRoad alternates them to make bands.
        for (loopIndex=0; loopIndex<88; loopIndex++) {
            rowWidth = rowHalfWidth[loopIndex] * 2;
            //light
            rowImagesLight[loopIndex] = Image.createImage(rowWidth, 1);
            Graphics lightGraphics = rowImagesLight[loopIndex].getGraphics();
            //dark
            rowImagesDark[loopIndex] = Image.createImage(rowWidth, 1);
            Graphics darkGraphics = rowImagesDark[loopIndex].getGraphics();

            lightGraphics.setColor(loopIndex, loopIndex, loopIndex);
            lightGraphics.fillRect(0, 0, rowWidth, 1);
            // Copies the plain base into the dark image before the light image gets its speckles.
            darkGraphics.drawImage(rowImagesLight[loopIndex], 0, 0, Graphics.TOP|Graphics.LEFT);

            if (loopIndex != 0) { //color center
                tempValue = 1 + rowWidth/20;
                shade = 51 + loopIndex/2;
                lightGraphics.setColor(shade, shade, shade);
                darkGraphics.setColor(shade, shade, shade);
                // Each step keeps randomSeed within 0..rowWidth-1, so every speckle starts inside
                // the row; the last step carries the seed over to the next row.
                randomSeed = (randomSeed*5 + 13 + rowWidth*7)%rowWidth;
                lightGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 13)%rowWidth;
                lightGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 7)%rowWidth;
                lightGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 11)%rowWidth;
                lightGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 5)%rowWidth;
                darkGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 5)%rowWidth;
                darkGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 11)%rowWidth;
                darkGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 7)%rowWidth;
                darkGraphics.fillRect(randomSeed, 0, tempValue, 1);
                randomSeed = (randomSeed*5 + 13)%rowWidth;
            }
            //border
            tempValue = 1 + rowWidth/12 + loopIndex%2;
            shade = 128 + loopIndex * 120/88;
            lightGraphics.setColor(shade, shade, shade);
            lightGraphics.fillRect(0, 0, tempValue, 1);
            lightGraphics.fillRect(rowWidth - tempValue, 0, tempValue, 1);
            darkGraphics.setColor(shade, 0, 0);
            darkGraphics.fillRect(0, 0, tempValue, 1);
            darkGraphics.fillRect(rowWidth - tempValue, 0, tempValue, 1);
        }
    }


    public final void show() {
        super.show();
        speed = 0;
        distance = 0;
        acceleration = 1;
        curve = 0;
        steerDirection = 0;
        // Reset to 0 so tick works out the finishing place again.
        placeRank = 0;
        scenery.loadScene(0);
        motion.setProfile(GameContext.selectedTrack);

        // Opponents start ahead of the player in pairs; drawOpponents puts even indexes right of
        // center and odd ones left.
        opponentDistances[0] = 1300;
        opponentDistances[1] = 1300;
        opponentDistances[2] = 1100;
        opponentDistances[3] = 1100;
        opponentDistances[4] = 700;
        opponentDistances[5] = 700;
        opponentDistances[6] = 100;

        // The car starts 15 pixels left of center, since drawing uses steerOffset / 10.
        steerOffset = -150;
        // The lights change every 10 ticks, and control unlocks once countdown drops below 10.
        countdown = 39;
        crashLeftTimer = 0;
        crashRightTimer = 0;
        elapsedTime = 0;
        fuel = 150;
        boosting = false;
    }

    /**
     * Draws the low count digits of value right to left, 4 pixels apart: value 87 with count 3
     * puts 7 at x+8, 8 at x+4 and 0 at x. Higher digits are dropped, value must not be negative,
     * and loopIndex is overwritten.
     */
    private void drawDigits(int x, int y, int value, int count) {
        int remaining = value;
        for (loopIndex = 0; loopIndex < count; loopIndex++) {
            graphics.drawImage(digitImages[remaining % 10],
                    x + (count * 4) - (loopIndex + 1) * 4,
                    y,
                    Graphics.TOP|Graphics.LEFT);
            remaining /= 10;
        }
    }

    private void drawSpeedBar() {
        drawX = 1;
        drawY = 1;
        graphics.drawImage(speedPanel, drawX, drawY, Graphics.TOP|Graphics.LEFT);
        graphics.setColor(0x000000);

        // Black covers the panel's bar past the speed mark: speed 70 gives 70 * 39 / 140 = 19,
        // leaving 20 pixels blacked out.
        loopIndex = speed * 39/140;
        if (loopIndex > 39) { loopIndex = 39;}
        graphics.fillRect(drawX + 1 + loopIndex, drawY + 1, 39 - loopIndex, 7);

        drawDigits(drawX + 7, drawY + 10, speed, 3);
        graphics.drawImage(kmhLabel,
                drawX + 7 + 12 + 1,
                drawY + 11,
                Graphics.TOP|Graphics.LEFT);
    }

    private void drawLapTimer() {
        drawX = speedPanel.getWidth() - 5;
        drawY = 1;
        graphics.drawImage(timerPanel, drawX, drawY, Graphics.TOP|Graphics.LEFT);

        // Shows elapsedTime / 600, then (elapsedTime % 600) / 10 as two digits, then elapsedTime %
        // 10; 1234 shows 2, 0, 3, 4.
        loopIndex = (elapsedTime / 600);
        graphics.drawImage(digitImages[loopIndex], drawX + 10, drawY + 1, Graphics.TOP|Graphics.LEFT);

        loopIndex = (elapsedTime % 600) / 100;
        graphics.drawImage(digitImages[loopIndex], drawX + 10 + 6, drawY + 1, Graphics.TOP|Graphics.LEFT);

        loopIndex = (elapsedTime/10) % 10;
        graphics.drawImage(digitImages[loopIndex], drawX + 10 + 6 + 4, drawY + 1, Graphics.TOP|Graphics.LEFT);

        loopIndex = elapsedTime % 10;
        graphics.drawImage(digitImages[loopIndex], drawX + 10 + 6 + 4 + 6, drawY + 1, Graphics.TOP|Graphics.LEFT);

        graphics.setColor(0xffff00);
        // This dot sits before the last digit; the two dots after the first digit appear only
        // while the last digit is below 5, so they blink.
        graphics.fillRect(drawX + 10 + 6 + 4 + 4, drawY + 7, 1, 1);
        if (loopIndex < 5) {
            graphics.fillRect(drawX + 10 + 4, drawY + 3, 1, 1);
            graphics.fillRect(drawX + 10 + 4, drawY + 6, 1, 1);
        }
    }

    private void drawPositionBar() {
        drawX = screenWidth - positionPanel.getWidth() - 1;
        drawY = 1;
        graphics.drawImage(positionPanel, drawX, drawY, Graphics.TOP|Graphics.LEFT);
        rowHeight = 100;
        currentImage = mapOrange;

        // Seven opponents first and the player last, at index 7, so randomSeed after the loop
        // holds the player's lap.
        for (loopIndex = 0; loopIndex < 8; loopIndex++) {
            if (loopIndex < 7) {
                //opponents
                tempValue = opponentDistances[loopIndex] * rowHeight/50000;
            } else {
                //player
                graphics.setColor(0xff0000);
                // Each lap of 50000 units maps to 100 steps; randomSeed becomes the 1-based lap
                // and tempValue the step within it.
                tempValue = distance * rowHeight/50000;
                currentImage = mapYellow;
            }
            randomSeed = 1 + tempValue/rowHeight;
            tempValue %= rowHeight;
            // The marker walks a 38 by 12 rectangle: 19 steps left along the bottom, 12 up, 38
            // across the top, 12 down and 19 back, totalling 100. Distance 30000 gives step 60,
            // then 41, then 29, so the marker sits at side 29 on the top edge.
            sideOffset = 19 - tempValue;
            bottomOffset = 12;
            if (tempValue > 19) {
                tempValue = tempValue - 19;
                sideOffset = 0;
                bottomOffset = 12 - tempValue;
                if (tempValue > 12) {
                    tempValue = tempValue - 12;
                    sideOffset = tempValue;
                    bottomOffset = 0;
                    if (tempValue > 38) {
                        tempValue = tempValue - 38;
                        sideOffset = 38;
                        bottomOffset = tempValue;
                        if (tempValue > 12) {
                            tempValue = tempValue - 12;
                            sideOffset = 38 - tempValue;
                            bottomOffset = 12;
                        }
                    }
                }
            }
            graphics.drawImage(currentImage, drawX + sideOffset + 1, drawY + bottomOffset - 1,
                    Graphics.TOP|Graphics.HCENTER);
        }

        drawDigits(drawX + 15, drawY + 4, randomSeed, 1);
        // The fixed 3 is the lap total shown next to the player's current lap.
        drawDigits(drawX + 23, drawY + 4, 3, 1);
    }

    private void drawHud() {
        if (countdown > 0) {
            // countdown / 10 gives 3, 2, 1 and then 0. currentImage stays red once set, so at 3
            // all three lights are red, at 2 the middle and right ones, at 1 only the right one,
            // and at 0 all are green.
            loopIndex = countdown / 10;
            graphics.drawImage(startLightBg, centerX, roadTop + 20, Graphics.TOP|Graphics.HCENTER);

            currentImage = startLightGreen;
            if (loopIndex == 3) { currentImage = startLightRed; }
            graphics.drawImage(currentImage, centerX - 18, roadTop + 23, Graphics.TOP|Graphics.HCENTER);

            if (loopIndex == 2) { currentImage = startLightRed; }
            graphics.drawImage(currentImage, centerX, roadTop + 23, Graphics.TOP|Graphics.HCENTER);

            if (loopIndex == 1) { currentImage = startLightRed; }
            graphics.drawImage(currentImage, centerX + 18, roadTop + 23, Graphics.TOP|Graphics.HCENTER);
        }

        if (distance > 150000) {
            graphics.drawImage(finishFlag, centerX, roadTop + 20, Graphics.TOP|Graphics.HCENTER);
        }

        drawPositionBar();
        drawSpeedBar();
        drawLapTimer();
    }

    private void updateRowCenters() {
        for (drawY = 0; drawY < 88; drawY++) {
            // curve plus wobbleOffset is a percentage of each row's bend: curve 50 on a row with
            // factor 86 shifts that row by 43 pixels.
            rowCenterX[drawY] = centerX + roadCurve[drawY] * (curve + wobbleOffset)/100;
        }
    }

    private void drawRoad() {
        // Band shading starts from distance, so the stripes scroll; distance 300 gives flip 1 and
        // loopIndex 1.
        int flip = (distance % 560) > 280 ? 1 : 0;

        loopIndex = (distance/20) % 14;

        for (drawY = 0; drawY < 88; drawY++) {

            currentImage = rowImagesLight[drawY];
            if (flip != 0) {currentImage = rowImagesDark[drawY];}

            graphics.drawImage(currentImage,
                    rowCenterX[drawY] - rowHalfWidth[drawY],
                    roadTop + 1 + drawY,
                    Graphics.TOP|Graphics.LEFT);

            //anti-strips
            if (loopIndex == 0) {
                // The first band is loopIndex + 1 rows and every later band is 15 rows; with
                // distance 300, rows 0 and 1 are dark and rows 2 to 16 are light.
                loopIndex = 15;
                flip = flip == 0 ? 1 : 0;
            }
            loopIndex--;

        }
    }

    private void drawTreeSprite(int offset, boolean left, int spacing) {
        // Each tree repeats every 3000 units and shows from 500 to 2500, moving down one row per
        // 20 units; rows 0 to 2 and past 87 are skipped.
        tempValue = (distance + offset) % 3000;
        if (tempValue > 500 && tempValue < 2500) {
            loopIndex = (tempValue - 500)/20;
            if (loopIndex < 88 && loopIndex > 2) {
                randomSeed = 0;
                // Rows past 25 use the second tree image.
                if (loopIndex > 25) {
                    randomSeed = 1;
                }
                currentImage = scenery.treeImages[randomSeed];
                if (left) {
                    // Left trees stand outside the road edge by 2 * spacing plus a gap that grows
                    // with the row; drawY rests the sprite's bottom on its row.
                    drawX = rowCenterX[loopIndex] - rowHalfWidth[loopIndex]
                            - (2 * spacing) - currentImage.getWidth() - (loopIndex * spacing)/8;
                    drawY = roadTop + 1 + loopIndex - currentImage.getHeight();

                } else {
                    drawX = rowCenterX[loopIndex] + rowHalfWidth[loopIndex]
                            + (2 * spacing) + (loopIndex * spacing)/8;
                    drawY = roadTop + 1 + loopIndex - currentImage.getHeight();
                }
                graphics.drawImage(currentImage, drawX, drawY, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    private void drawTrees() {
        // Ten trees per side, 300 units apart, paired left and right at the same distance.
        for (int index=0; index<10; index++) {
            drawTreeSprite(index * 300, true, 1);
            drawTreeSprite(index * 300, false, 1);
        }
    }

    private void drawBushSprite(int offset, boolean left, int spacing) {
        // Bushes advance one step per 50 units and repeat every 150 steps on row tempValue - 50,
        // so only steps 53 to 124 are drawn.
        tempValue = (distance/50 + offset) % 150;
        if (tempValue > 25 && tempValue < 125) {
            loopIndex = tempValue - 50;
            if (loopIndex < 88 && loopIndex > 2) {
                currentImage = scenery.bushImage;
                if (left) {
                    drawX = rowCenterX[loopIndex] - rowHalfWidth[loopIndex]
                            - (2 * spacing) - currentImage.getWidth() - (loopIndex * spacing)/8;
                    drawY = roadTop + 1 + loopIndex - currentImage.getHeight();

                } else {
                    drawX = rowCenterX[loopIndex] + rowHalfWidth[loopIndex]
                            + (2 * spacing) + (loopIndex * spacing)/8;
                    drawY = roadTop + 1 + loopIndex - currentImage.getHeight();
                }

                graphics.drawImage(currentImage, drawX, drawY, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    private void drawBushes() {
        // randomSeed is the counter here, and drawBushSprite does not write it. Even counters go
        // left; counter 3 goes right with spacing 9 + 3 + 1 * 10 = 22.
        for (randomSeed=0; randomSeed<32; randomSeed++) {
            drawBushSprite(randomSeed*4, randomSeed%2 == 0,
                    9 + randomSeed%4 + (randomSeed/2)%2 * 10);
        }
    }

    private void drawFinishLine() {
        // Gives the distance left to the next multiple of 50000; the loop wraps negative values
        // once per lap already passed.
        tempValue = 50000 - distance;
        while (tempValue < 0) { tempValue = tempValue + 50000; }
        if (tempValue > 0 && tempValue < 1400) {
            // At 800 units away the row is 89 - 50 = 39; the line fills rows 39 and 40, the posts
            // are 40 * 2 / 3 = 26 pixels high and the banner 6.
            loopIndex = 89 - tempValue/16;
            if (loopIndex < 0) {return;}
            // 86 is the largest start row, because the second stripe reads the next row.
            if (loopIndex > 86) {return;}
            drawX = rowCenterX[loopIndex];
            drawY = roadTop + loopIndex + 1;
            graphics.setColor(0xffffff);
            graphics.fillRect(rowCenterX[loopIndex] - rowHalfWidth[loopIndex], drawY,
                    rowHalfWidth[loopIndex] * 2, 1);
            loopIndex = loopIndex + 1;
            drawY = roadTop + loopIndex + 1;
            graphics.fillRect(rowCenterX[loopIndex] - rowHalfWidth[loopIndex], drawY,
                    rowHalfWidth[loopIndex] * 2, 1);

            rowHeight = loopIndex*2/3;

            graphics.setColor(0xccffcc);
            graphics.fillRect(rowCenterX[loopIndex] - rowHalfWidth[loopIndex] - 1,
                    drawY - rowHeight, 2, rowHeight);
            graphics.fillRect(rowCenterX[loopIndex] + rowHalfWidth[loopIndex],
                    drawY - rowHeight, 2, rowHeight);
            graphics.setColor(0xcccccc);
            graphics.fillRect(rowCenterX[loopIndex] - rowHalfWidth[loopIndex],
                    drawY - rowHeight, rowHalfWidth[loopIndex] * 2, rowHeight/4);
        }
    }

    private static int abs(int n) {
        if (n > 0) {
            return n;
        } else {
            return -n;
        }
    }

    private void drawOpponents() {
        for (int opponent=0; opponent<7; opponent++) {
            // Gap from player to opponent; only opponents between 1 and 1399 units ahead are
            // drawn.
            tempValue = opponentDistances[opponent] - distance;
            if (tempValue > 0 && tempValue < 1400) {
                // Picks one of five sizes from (1400 - gap) / 16 / 16, capped at 4, so closer
                // opponents use higher indexes.
                rowIndex = (1400 - tempValue)/16;
                drawY = rowIndex/16;
                if (drawY > 4) {drawY = 4;}

                currentImage = opponentImages[drawY];

                drawY = 89 - tempValue/16;
                // rowIndex keeps the unclamped row for the vertical position, while drawY is
                // clamped to index the row arrays.
                rowIndex = drawY;
                if (drawY < 0) {drawY = 0;}
                if (drawY > 87) {drawY = 87;}
                drawX = rowCenterX[drawY];
                // Odd opponents sit left of the row center and even ones right, with a gap growing
                // one pixel per ten rows.
                if (opponent%2 == 1) {
                    drawX = drawX - currentImage.getWidth() - drawY/10;
                } else {
                    drawX = drawX + drawY/10;
                }
                drawY = roadTop + rowIndex + 1 - currentImage.getHeight();//высота кадра машин
                graphics.drawImage(currentImage, drawX, drawY, Graphics.TOP|Graphics.LEFT);

                if (countdown < 10) {
                    drawX = drawX + currentImage.getWidth()/2 - 2;
                    currentImage = opponentNumbers[opponent + 1];
                    drawY = drawY - currentImage.getHeight() - 1;
                    graphics.drawImage(currentImage, drawX, drawY, Graphics.TOP|Graphics.LEFT);
                }

                //crashing if too close
                if (tempValue < 400) {
                    if (opponent%2 == 0) {
                        if (steerOffset > 0 && steerOffset < 300) {
                            crashEffect.explode(width/2 + steerOffset/10, height - 25);
                            if (tempValue > 300) {
                                if (speed > 30) { speed = speed - speed/5; }
                            } else {
                                steerDirection = -1;
                                if (steerOffset > 100) {steerDirection = 1;}
                            }
                        }
                    } else {
                        if (steerOffset < 0 && steerOffset > -300) {
                            crashEffect.explode(width/2 + steerOffset/10, height - 25);
                            if (tempValue > 300) {
                                if (speed > 30) { speed = speed - speed/5; }
                            } else {
                                steerDirection = 1;
                                if (steerOffset < -100) {steerDirection = -1;}
                            }
                        }
                    }
                }
            }

            // Opponents start moving at countdown 10, one tick before the player gets control, and
            // advance once per paint call.
            if (countdown <= 10) {
                tempValue = opponentDistances[opponent];
                // The base step is 115 - 2 * opponent. Far ahead it shrinks on curves, in the
                // middle band it is the larger of the base and position / 40 - 3 * opponent, and
                // near the start it is 50 - 2 * opponent. Opponent 0 at 1300 is in the middle
                // band: 32 is below 115, so it moves 115.
                drawX = 23 * 5 - (opponent * 2);
                if (tempValue > 5000 + opponent*500) {
                    opponentDistances[opponent] = opponentDistances[opponent] +
                            16 - opponent + drawX - abs(curve)/20;
                } else if (tempValue > 1000 + 400 * opponent) {
                    drawY = tempValue / 40 - opponent * 3;
                    if (drawY > drawX)  {drawX = drawY;}
                    opponentDistances[opponent] = opponentDistances[opponent] + drawX;
                } else {
                    opponentDistances[opponent] = opponentDistances[opponent] + 50 - opponent * 2;
                }
            }
        }
    }

    private void drawPlayerCar() {
        currentImage = carStraight;
        if (boosting) {
            currentImage = carBoost1;
            if (boostTicks>1) {currentImage = carBoost2;}
        }
        // The steering sprites override the boost frames.
        if (steerDirection < 0) {currentImage = carLeft;}
        if (steerDirection > 0) {currentImage = carRight;}

        // steerOffset / 10 moves the car at most 45 pixels either side of center.
        drawX = GameContext.screenWidth / 2 - currentImage.getWidth() / 2 + steerOffset / 10;
        drawY = GameContext.screenHeight - currentImage.getHeight() - 5;

        graphics.drawImage(currentImage, drawX, drawY, Graphics.TOP|Graphics.LEFT);

        // Crash timers run down once per paint, cutting speed by 5 per frame while it is above 80.
        if (crashLeftTimer > 0) {
            crashLeftTimer--;
            if (speed > 80) { speed = speed - 5; }
        }
        if (crashRightTimer > 0) {
            crashRightTimer--;
            if (speed > 80) { speed = speed - 5; }
        }
    }


    public final void paint(Graphics graphics) {
        // Helpers draw through this field; it is cleared after the frame, so no Graphics is kept
        // between paints.
        this.graphics = graphics;
        scenery.frame = distance;
        scenery.drawScenery(this.graphics, roadTop);

        // Row centers must be set before any sprite reads rowCenterX; later draws cover earlier
        // ones, so the scenery is at the back and the HUD on top.
        updateRowCenters();
        drawBushes();
        drawRoad();
        drawTrees();
        drawFinishLine();
        drawOpponents();
        drawPlayerCar();
        crashEffect.paint(this.graphics);
        drawHud();
        this.graphics = null;
    }

    public final void keyPressed(int key) {
        switch (key) {
            case Canvas.UP:
            case Canvas.FIRE:
            case Canvas.KEY_STAR:
                // Boosting can start only once control is unlocked and fuel remains.
                if (countdown < 10 && fuel > 0) { boosting = true; }
                break;
            case Canvas.LEFT:
                steerDirection = -1;
                return;
            case Canvas.RIGHT:
                steerDirection = 1;
                return;
            case Canvas.DOWN:
                // DOWN brakes; keyReleased restores acceleration 1.
                acceleration = -1;
                return;
        }
    }

    public final void keyReleased(int key) {
        switch (key) {
            case Canvas.UP:
            case Canvas.FIRE:
            case Canvas.KEY_STAR:
                boosting = false;
                break;
            case Canvas.LEFT:
                steerDirection = 0;
                return;
            case Canvas.RIGHT:
                steerDirection = 0;
                return;
            case Canvas.DOWN:
                acceleration = 1;
                return;
        }
    }


    public final void tick() {
        super.tick();
        // The place is worked out once, on the first tick past 150000 (three laps): 1 plus one for
        // each opponent already past that mark.
        if (placeRank == 0 && distance > 150000) {//position
            placeRank = 1;
            for (loopIndex=0; loopIndex<7; loopIndex++) {
                if (opponentDistances[loopIndex] > 150000) { placeRank++; }
            }
        }

        if (countdown < 10) {
            //finishing
            if (distance > 150000) {
                // Past the finish, acceleration is forced to -5, and key 25 is sent on each tick
                // that speed is 0.
                acceleration = -5;
                if (speed == 0) { GameContext.dispatchKey(25); }
            }

            if (boosting && speed < 140) { speed = speed + 3; }
            if (speed > 120 && steerDirection != 0) { speed = speed - 3; }

            if (acceleration > 0) {
                if (speed < 120) { speed = speed + acceleration; }
            } else {
                speed = speed + acceleration;
            }

            // From a standstill with acceleration 1: 0 + 1 = 1, then this adds (60 - 1) / 20 = 2,
            // giving 3.
            if (acceleration > 0 && speed < 60) { speed = speed + (60 - speed)/20; }
            if (speed > 120) { speed--; }
            if (speed < 0) { speed = 0; }
            if (steerDirection != 0 && speed > 115) { speed = speed - 2; }

            // The background scrolls against the curve, faster at higher speed.
            scenery.scrollX = scenery.scrollX - (curve*speed)/1200;
            distance = distance + speed;

            motion.update(speed);

            steerOffset = steerOffset + steerDirection*speed / 4;
            // Curves push the car outward: at speed 100 the divisor is 520 / 101 = 5, so curve 50
            // moves steerOffset by -10 per tick.
            steerOffset = steerOffset + (-curve/(520/(1 + speed)));

            if (steerOffset < -450) { steerOffset = -450; }
            if (steerOffset > 450) { steerOffset = 450; }

            // Touching a limit starts a 5-frame slowdown counted down in drawPlayerCar.
            if (steerOffset == -450) { crashLeftTimer = 5; }
            if (steerOffset == 450) { crashRightTimer = 5; }

            if (distance < 150000) { elapsedTime++; }

            // One wobble step per 100 units, so the sway repeats every 3200.
            wobbleOffset = sineWobble[(distance/100)%32];
        }
        // curve is copied from motion.output on every tick, including during the countdown.
        curve = motion.output;

        if (boosting) { fuel--; }

        // Falling below 50 refills fuel to 75.
        if (fuel < 50) { fuel = 75; }
        if (fuel == 0) { boosting = false; }

        if (countdown > 0) { countdown--; }
        // Steering cancels boosting; boostTicks counts consecutive boosting ticks, and from 2 on
        // drawPlayerCar shows the second boost frame.
        if (steerDirection != 0) { boosting = false; }
        if (!boosting) {
            boostTicks = 0;
        } else {
            boostTicks++;
        }
        // Key 97 is sent on every tick once distance exceeds 20000.
        if (distance > 20000) { GameContext.dispatchKey(97); }
    }
}
