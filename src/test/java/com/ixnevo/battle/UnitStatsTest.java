package com.ixnevo.battle;

import static org.junit.Assert.assertEquals;

import com.ixnevo.GameDriver;
import com.ixnevo.cursor.LandscapeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A class's stats reach the unit each on its own field: the template when it is made, the growth
 * and the bonus skills when it levels up, and the focus bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitStatsTest {
    @Test
    public void templateGrowthAndBonusSkillsLandOnTheirOwnStats() {
        GameDriver driver = GameDriver.start();
        try {
            // The Archer (class 2): base maxXp 12, morale 10, move 4; growth +1 morale a level;
            // at level 3 the Precision bonus skill (100) gives +10 morale.
            Unit archer = UnitFactory.createUnit(driver.game, true, (byte) 2, 1, "Test",
                    LandscapeFactory.create(driver.game), 1, 1, 0, false, 0, false);
            assertEquals(12, archer.getMaxXp());
            assertEquals(10, archer.getMorale());
            assertEquals(4, archer.getMove());

            // Exp is set before each level-up, taking the Archer from level 1 to 2 and then to 3.
            archer.setExp(100);
            archer.levelUp();
            assertEquals(11, archer.getMorale());
            archer.setExp(100);
            archer.levelUp();
            // 11 + 1 growth + 10 from Precision at level 3 = 22.
            assertEquals(22, archer.getMorale());
            // Neither growth nor the bonus skill may touch move.
            assertEquals(4, archer.getMove());

            // A focus bonus raises its own stat: morale (8) by 3.
            StatUtils.applyStat(archer, (byte) 8, 3);
            // 22 + 3 = 25; move stays at 4.
            assertEquals(25, archer.getMorale());
            assertEquals(4, archer.getMove());
        } finally {
            driver.stop();
        }
    }
}
