import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Scores the right-side units against each other and against the left side. Each score method
 * writes per-unit values into ifCount and ammo, and most then raise the matching entry in
 * bestScores.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants
{
    boolean started = false;
    Image bufferImage;
    byte nextPhase;
    byte freeSlots;
    /**
     * Slots start out null, and every score method reads each slot from 0 to unitCount - 1 without
     * a null check. Both arrays must be filled before any scoring runs.
     */
    BattleUnit[] leftUnits = new BattleUnit[maxUnits];
    BattleUnit[] rightUnits = new BattleUnit[maxUnits];
    /**
     * Every loop is bounded by unitCount rather than by the array lengths, so unitCount must stay
     * at or below maxUnits.
     */
    byte unitCount = maxUnits;
    byte attackMode;
    boolean hasGoal;
    int attackBonus;
    int bonusB;
    int bonusC2;
    /**
     * Field initializers run in textual order, so unitCount already equals maxUnits here. Moving
     * this line above the unitCount field would give a zero-length array. The shown methods only
     * ever raise these entries.
     */
    int[] bestScores = new int[unitCount];
    int auxValue;

    // Stops the timer and, once the wait has run out, switches to the failure state.
    public static class TickTask extends TimerTask
    {
        private final GameCanvas game;

        public TickTask(GameCanvas canvas) 
        {
            game = canvas;
        }

        public void run()
        {
            game.cancelTimer();
            if ( game.timedOut )
            {
                // phase2 is set before handleNetFail runs, so the new phase is already in place
                // during that call. The timer is cancelled first in every case, whether or not
                // timedOut is set.
                game.phase2 = 5;
                game.handleNetFail();
            }
        }
    }

    /**
     * Credits live intCount-9 units on the right for units that reach a cost 0 cooldown of exactly
     * nextPhase + 1, or a cost 4 cooldown of 0 when nextPhase is 4. The method does nothing when
     * freeSlots is 0 or 4. Unlike the other score methods, it does not update bestScores.
     */
    public void scoreThreats()
    {
        int bonus = 0;
        if ( freeSlots == 0 || freeSlots == 4 )
            return;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( rightUnits[i].intCount != 20 && !rightUnits[i].dead && (
                 (rightUnits[i].cost == 0 && rightUnits[i].cooldown == nextPhase + 1) ||
                 (nextPhase == 4 && rightUnits[i].cost == 4 && rightUnits[i].cooldown == 0) ) )
            {
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( rightUnits[j].intCount == 9 && !rightUnits[j].dead )
                    {
                        // bonus is not reset between matches. An intCount outside 0 to 2 reuses
                        // the previous value, which is 0 on the first match.
                        switch ( rightUnits[i].intCount )
                        {
                            case 0:
                                bonus = 1000;
                                break;
                            case 1:
                                bonus = 9000;
                                break;
                            case 2:
                                bonus = 10000;
                                break;
                        }
                        // Adds to the first live intCount-9 unit only, because of the break below.
                        // For example, an intCount of 1 adds 100000 + 9000 + bonusC2.
                        rightUnits[j].ifCount += 100000 + bonus + bonusC2;
                        break;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( rightUnits[i].intCount == 9 && !rightUnits[i].dead )
            {
                // There is no break in this loop, so an intCount-9 unit gains one full increment
                // for every matching left unit. The left units' dead flag is not checked here.
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( leftUnits[j].intCount != 20 && leftUnits[j].intCount != 9 )
                    {
                        if ( leftUnits[j].cost == 0 )
                        {
                            if ( leftUnits[j].cooldown - (nextPhase + 1) == 0 )
                            {
                                switch ( leftUnits[j].intCount )
                                {
                                    case 0:
                                        bonus = 1000;
                                        break;
                                    case 1:
                                        bonus = 9000;
                                        break;
                                    case 2:
                                        bonus = 30000;
                                        break;
                                    case 3:
                                        bonus = 50000;
                                        break;
                                }
                                rightUnits[i].ifCount += 100000 + bonus + bonusB;
                            }
                        }
                        else if ( leftUnits[j].cost == 4 && leftUnits[j].cooldown == 0 && nextPhase == 4 )
                        {
                            switch ( leftUnits[j].intCount )
                            {
                                case 0:
                                    bonus = 1000;
                                    break;
                                case 1:
                                    bonus = 9000;
                                    break;
                                case 2:
                                    bonus = 30000;
                                    break;
                                case 3:
                                    bonus = 50000;
                                    break;
                            }
                            rightUnits[i].ifCount += 100000 + bonus + bonusB;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each pair of right units with the same cost, the one with the lower cooldown becomes the
     * target. Its ammo is set to the cooldown gap. When that gap equals nextPhase + 1, the
     * target's ifCount is replaced with 100000 plus a bonus keyed on the other unit's intCount.
     */
    public void scoreAdjacent()
    {
        int target = 0;
        int source = 0;
        boolean found = false;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = i + 1; j < unitCount; j++ )
            {
                if ( rightUnits[j].intCount != 9 && rightUnits[j].intCount != 20 && rightUnits[i].intCount != 9 &&
                     rightUnits[i].intCount != 20 )
                {
                    if ( rightUnits[i].cost == rightUnits[j].cost )
                    {
                        // Equal cooldowns fall to the else branch, giving target i with ammo 0.
                        // That can only match if nextPhase + 1 is 0.
                        if ( rightUnits[i].cooldown > rightUnits[j].cooldown )
                        {
                            target = j;
                            source = i;
                            rightUnits[target].ammo = rightUnits[i].cooldown - rightUnits[j].cooldown;
                            // Example: cooldowns 5 and 2 with nextPhase 2 give a gap of 3, which
                            // matches. The lower unit's ifCount becomes 100000, plus 9000 if the
                            // other unit's intCount is 1, plus bonusC2.
                            if ( rightUnits[j].cooldown + nextPhase + 1 == rightUnits[i].cooldown )
                            {
                                rightUnits[j].ifCount = 100000;
                                found = true;
                            }
                        }
                        else
                        {
                            target = i;
                            source = j;
                            rightUnits[target].ammo = rightUnits[j].cooldown - rightUnits[i].cooldown;
                            if ( rightUnits[i].cooldown + nextPhase + 1 == rightUnits[j].cooldown )
                            {
                                rightUnits[i].ifCount = 100000;
                                found = true;
                            }
                        }
                    }
                    // found is only set inside the equal-cost branch and is cleared after use, so
                    // a leftover target from an earlier pair is never credited.
                    if ( found )
                    {
                        switch ( rightUnits[source].intCount )
                        {
                            case 0:
                                bonus = 1000;
                                break;
                            case 1:
                                bonus = 9000;
                                break;
                            case 2:
                                bonus = 10000;
                                break;
                        }
                        rightUnits[target].ifCount += bonus + bonusC2;
                        found = false;
                    }
                }
            }
        }
        // Keep the highest score seen for each unit
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Two passes over every right/left pair that shares a cost. The first pass sets a base score
     * when the right unit's cooldown is higher. The second pass sets a timing score when the gap
     * up to the left unit's cooldown equals nextPhase + 1. Right units with intCount 20 are not
     * filtered here.
     */
    public void scoreBlocks()
    {
        boolean found = false;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = 0; j < unitCount; j++ )
            {
                if ( leftUnits[j].intCount != 9 && leftUnits[j].intCount != 20 && rightUnits[i].intCount != 9 &&
                     rightUnits[i].cost == leftUnits[j].cost )
                {
                    if ( rightUnits[i].cooldown > leftUnits[j].cooldown )
                    {
                        // This assigns rather than adds, so a later matching left unit overwrites
                        // an earlier one. An intCount outside 0 to 3 leaves ifCount as it was.
                        switch ( rightUnits[i].intCount )
                        {
                            case 0:
                                rightUnits[i].ifCount = 700 + bonusB;
                                break;
                            case 1:
                                rightUnits[i].ifCount = 900 + bonusB;
                                break;
                            case 2:
                                rightUnits[i].ifCount = 22000 + bonusB;
                                break;
                            case 3:
                                rightUnits[i].ifCount = 23000 + bonusB;
                                break;
                        }
                    }
                }
            }
        }
        // The first pass's values are recorded before the second pass can overwrite ifCount with
        // 100000. Without this step, a base score that beats the later one would be lost.
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = 0; j < unitCount; j++ )
            {
                if ( leftUnits[j].intCount != 9 && leftUnits[j].intCount != 20 && rightUnits[i].intCount != 9 &&
                     rightUnits[i].cost == leftUnits[j].cost )
                {
                    if ( rightUnits[i].cooldown <= leftUnits[j].cooldown )
                    {
                        rightUnits[i].ammo = leftUnits[j].cooldown - rightUnits[i].cooldown;
                        // Example: a left cooldown of 4, a right cooldown of 1 and nextPhase 2
                        // give ammo 3, which matches. A left intCount of 1 then makes ifCount
                        // 100000 + 28000 + bonusB.
                        if ( rightUnits[i].ammo == nextPhase + 1 )
                        {
                            rightUnits[i].ifCount = 100000;
                            found = true;
                        }
                    }
                    if ( found )
                    {
                        switch ( leftUnits[j].intCount )
                        {
                            case 0:
                                bonus = 2000;
                                break;
                            case 1:
                                bonus = 28000;
                                break;
                            case 2:
                                bonus = 34000;
                                break;
                            case 3:
                                bonus = 38000;
                                break;
                        }
                        found = false;
                        rightUnits[i].ifCount += bonus + bonusB;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Scores right units that can reach another right unit's position in exactly nextPhase + 1
     * steps. The reach rule depends on the pair of cost values. The bonus is keyed on the reached
     * unit's intCount, plus bonusC2.
     */
    public void scoreJumps()
    {
        boolean found = false;
        int source = 0;
        int target = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( rightUnits[i].intCount != 20 && !rightUnits[i].dead )
            {
                // The cost == level check below can hold for at most one level. The switch below
                // it runs once per level, though. Each match first assigns ifCount and then adds
                // the bonus, so the repeats give the same value rather than compounding.
                for ( int level = 0; level < unitCount - 1; level++ )
                {
                    for ( int j = 0; j < unitCount; j++ )
                    {
                        if ( rightUnits[i].cost == level && rightUnits[j].cost == level + 1 )
                        {
                            if ( rightUnits[i].cooldown >= rightUnits[j].cooldown )
                            {
                                source = i;
                                target = j;
                                // Example: cooldowns 4 and 2 give 5 - 4 + 2 = 3, which matches
                                // when nextPhase is 2.
                                rightUnits[source].ammo = 5 - rightUnits[i].cooldown + rightUnits[j].cooldown;
                                if ( rightUnits[source].ammo == nextPhase + 1 )
                                {
                                    found = true;
                                    rightUnits[source].ifCount = 100000;
                                }
                            }
                        }
                        if ( rightUnits[j].intCount != 9 && rightUnits[j].intCount != 20 && !rightUnits[j].dead )
                        {
                            switch ( rightUnits[i].cost )
                            {
                                case 0:
                                    if ( rightUnits[j].cost == 4 && rightUnits[j].cooldown == 0 )
                                    {
                                        source = i;
                                        target = j;
                                        rightUnits[source].ammo = 5 - rightUnits[i].cooldown;
                                        if ( rightUnits[source].ammo == nextPhase + 1 )
                                        {
                                            found = true;
                                            // A cost 0 unit reaching a cost 4 unit at cooldown 0
                                            // gets a base of 105000 instead of 100000. The cost 1
                                            // to cost 5 case below uses 103001.
                                            rightUnits[source].ifCount = 105000;
                                        }
                                    }
                                    break;
                                case 1:
                                    if ( rightUnits[j].cost == 5 && rightUnits[j].cooldown == 0 )
                                    {
                                        source = i;
                                        target = j;
                                        rightUnits[source].ammo = 5 - rightUnits[i].cooldown;
                                        if ( rightUnits[source].ammo == nextPhase + 1 )
                                        {
                                            found = true;
                                            rightUnits[source].ifCount = 103001;
                                        }
                                    }
                                    break;
                                case 4:
                                    switch ( rightUnits[j].cost )
                                    {
                                        case 6:
                                            source = i;
                                            target = j;
                                            // Moves from cost 4 count down from 3 rather than 5.
                                            // For example, cooldowns 1 and 1 give ammo 3.
                                            rightUnits[source].ammo = 3 - rightUnits[i].cooldown + rightUnits[j].cooldown;
                                            if ( rightUnits[source].ammo == nextPhase + 1 )
                                            {
                                                rightUnits[source].ifCount = 100000;
                                                found = true;
                                            }
                                            break;
                                        case 7:
                                            if ( rightUnits[j].cooldown == 0 )
                                            {
                                                source = i;
                                                target = j;
                                                rightUnits[source].ammo = 3 - rightUnits[i].cooldown;
                                                if ( rightUnits[source].ammo == nextPhase + 1 )
                                                {
                                                    found = true;
                                                    rightUnits[source].ifCount = 100000;
                                                }
                                            }
                                            break;
                                        case 3:
                                            if ( rightUnits[i].cooldown >= 1 && rightUnits[j].cooldown == 0 ||
                                                 rightUnits[i].cooldown == 2 && rightUnits[j].cooldown == 1 )
                                            {
                                                source = i;
                                                target = j;
                                                // Example: an i cooldown of 2 and a j cooldown of 1
                                                // give 5 + 1 - 1 = 5. An i cooldown of 3 and a j
                                                // cooldown of 0 give 3.
                                                rightUnits[source].ammo = 5 + rightUnits[j].cooldown - (rightUnits[i].cooldown - 1);
                                                if ( rightUnits[source].ammo == nextPhase + 1 )
                                                {
                                                    found = true;
                                                    rightUnits[source].ifCount = 100000;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 5:
                                    if ( rightUnits[j].cost == 7 )
                                    {
                                        // Cases 5 and 6 leave target unchanged. The bonus below is
                                        // then keyed on the last target assigned earlier in the
                                        // call, which is index 0 if none was.
                                        source = i;
                                        rightUnits[source].ammo = rightUnits[j].cooldown + 3 - rightUnits[i].cooldown;
                                        if ( rightUnits[source].ammo == nextPhase + 1 )
                                        {
                                            rightUnits[source].ifCount = 100000;
                                            found = true;
                                        }
                                    }
                                    break;
                                case 6:
                                    if ( rightUnits[j].cost == 3 && rightUnits[i].cooldown + 2 >= rightUnits[j].cooldown )
                                    {
                                        source = i;
                                        rightUnits[source].ammo = 3 - rightUnits[i].cooldown + rightUnits[j].cooldown;
                                        if ( rightUnits[source].ammo == nextPhase + 1 )
                                        {
                                            rightUnits[source].ifCount = 100000;
                                            found = true;
                                        }
                                    }
                                    break;
                            }
                            if ( found )
                            {
                                switch ( rightUnits[target].intCount )
                                {
                                    case 0:
                                        bonus = 7000;
                                        break;
                                    case 1:
                                        bonus = 8000;
                                        break;
                                    case 2:
                                        bonus = 24000;
                                        break;
                                }
                                rightUnits[source].ifCount += bonus + bonusC2;
                                found = false;
                            }
                        }
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Same reach rules as scoreJumps, but measured against left units. The bonus is keyed on the
     * left unit's intCount, plus bonusB. Right units are not filtered by intCount or dead here.
     */
    public void scoreOpponentMoves()
    {
        boolean found = false;
        int source = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int level = 0; level < unitCount - 1; level++ )
            {
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( rightUnits[i].cost == level && leftUnits[j].cost == level + 1 )
                    {
                        if ( rightUnits[i].cooldown >= leftUnits[j].cooldown )
                        {
                            source = i;
                            rightUnits[source].ammo = 5 - rightUnits[i].cooldown + leftUnits[j].cooldown;
                            if ( rightUnits[source].ammo == nextPhase + 1 )
                            {
                                found = true;
                                rightUnits[source].ifCount = 100000;
                            }
                        }
                    }
                    if ( leftUnits[j].intCount != 9 && leftUnits[j].intCount != 20 )
                    {
                        switch ( rightUnits[i].cost )
                        {
                            case 1:
                                if ( leftUnits[j].cost == 5 && leftUnits[j].cooldown == 0 )
                                {
                                    source = i;
                                    rightUnits[source].ammo = 5 - rightUnits[i].cooldown;
                                    if ( rightUnits[source].ammo == nextPhase + 1 )
                                    {
                                        found = true;
                                        rightUnits[source].ifCount = 100000;
                                    }
                                }
                                break;
                            case 4:
                                switch ( leftUnits[j].cost )
                                {
                                    case 6:
                                        source = i;
                                        rightUnits[source].ammo = 3 - rightUnits[i].cooldown + leftUnits[j].cooldown;
                                        if ( rightUnits[source].ammo == nextPhase + 1 )
                                        {
                                            found = true;
                                            rightUnits[source].ifCount = 100000;
                                        }
                                        break;
                                    case 7:
                                        if ( leftUnits[j].cooldown == 0 )
                                        {
                                            source = i;
                                            rightUnits[source].ammo = 3 - rightUnits[i].cooldown;
                                            if ( rightUnits[source].ammo == nextPhase + 1 )
                                            {
                                                found = true;
                                                rightUnits[source].ifCount = 100000;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if ( rightUnits[i].cooldown >= 1 && leftUnits[j].cooldown == 0 ||
                                             rightUnits[i].cooldown == 2 && leftUnits[j].cooldown == 1 )
                                        {
                                            source = i;
                                            rightUnits[source].ammo = 5 + leftUnits[j].cooldown - (rightUnits[i].cooldown - 1);
                                            if ( rightUnits[source].ammo == nextPhase + 1 )
                                            {
                                                found = true;
                                                rightUnits[source].ifCount = 100000;
                                            }
                                        }
                                        break;
                                }
                                break;
                            case 5:
                                if ( leftUnits[j].cost == 7 )
                                {
                                    source = i;
                                    rightUnits[source].ammo = leftUnits[j].cooldown + 3 - rightUnits[i].cooldown;
                                    if ( rightUnits[source].ammo == nextPhase + 1 )
                                    {
                                        found = true;
                                        rightUnits[source].ifCount = 100000;
                                    }
                                }
                                break;
                            case 6:
                                if ( leftUnits[j].cost == 3 && rightUnits[i].cooldown + 2 >= leftUnits[j].cooldown )
                                {
                                    source = i;
                                    rightUnits[source].ammo = 3 - rightUnits[i].cooldown + leftUnits[j].cooldown;
                                    if ( rightUnits[source].ammo == nextPhase + 1 )
                                    {
                                        found = true;
                                        rightUnits[source].ifCount = 100000;
                                    }
                                }
                                break;
                        }
                    }
                    // This check sits outside the intCount filter above. A match from the cost ==
                    // level test is credited even when the left unit has intCount 9 or 20.
                    if ( found )
                    {
                        switch ( leftUnits[j].intCount )
                        {
                            case 0:
                                bonus = 3002;
                                break;
                            case 1:
                                bonus = 27000;
                                break;
                            case 2:
                                bonus = 33000;
                                break;
                            case 3:
                                bonus = 37000;
                                break;
                        }
                        rightUnits[source].ifCount += bonus + bonusB;
                        found = false;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Scores right units that can move on their own in exactly nextPhase + 1 steps. Cost 0 and
     * cost 1 count down from 5, and cost 4 counts down from 3. Other costs never match.
     */
    public void scoreSimpleMoves()
    {
        boolean found = false;
        int source = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20 )
            {
                switch ( rightUnits[i].cost )
                {
                    case 0:
                        source = i;
                        rightUnits[i].ammo = 5 - rightUnits[i].cooldown;
                        if ( rightUnits[source].ammo == nextPhase + 1 )
                        {
                            rightUnits[source].ifCount = 100000;
                            found = true;
                        }
                        // This base is set even when there is no match. It is only used when found
                        // is true, and every case assigns its own base first.
                        bonus = 3003;
                        break;
                    case 1:
                        source = i;
                        bonus = 1000;
                        rightUnits[i].ammo = 5 - rightUnits[i].cooldown;
                        if ( rightUnits[source].ammo == nextPhase + 1 )
                        {
                            rightUnits[source].ifCount = 100000;
                            found = true;
                        }
                        break;
                    case 4:
                        source = i;
                        bonus = 2000;
                        rightUnits[i].ammo = 3 - rightUnits[i].cooldown;
                        if ( rightUnits[source].ammo == nextPhase + 1 )
                        {
                            rightUnits[source].ifCount = 100000;
                            found = true;
                        }
                        break;
                }
                if ( found )
                {
                    switch ( rightUnits[i].intCount )
                    {
                        case 0:
                            bonus += 6000;
                            break;
                        case 1:
                            bonus += 15000;
                            break;
                        case 2:
                            bonus += 19000;
                            break;
                        case 3:
                            bonus += 20000;
                            break;
                    }
                    // Example: a cost 1 unit with intCount 2 gets 100000 + 1000 + 19000 +
                    // attackBonus.
                    rightUnits[source].ifCount += bonus + attackBonus;
                    found = false;
                }
            }
            // Live intCount-9 units are excluded from the switch above. When nextPhase is 4 they
            // gain 3004 + attackBonus on top of their current ifCount.
            if ( nextPhase == 4 && rightUnits[i].intCount == 9 && !rightUnits[i].dead )
            {
                rightUnits[i].ifCount += 3004 + attackBonus;
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Scores right units with cost 3, 5 or 7 whose remaining steps fall short of nextPhase + 1.
     * This check uses <, not the == test the other methods use. The method does nothing when
     * nextPhase is 5.
     */
    public void scoreEdgeMoves()
    {
        int source = 0;
        int bonus = 0;
        boolean found = false;
        if (nextPhase == 5)
            return;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20 && !rightUnits[i].dead )
            {
                switch ( rightUnits[i].cost )
                {
                    case 3:
                        source = i;
                        rightUnits[i].ammo = 5 - rightUnits[i].cooldown;
                        if ( rightUnits[i].ammo < nextPhase + 1 )
                        {
                            found = true;
                            rightUnits[i].ifCount = 100000;
                        }
                        break;
                    case 5:
                        // A cost 5 unit at cooldown 0 is skipped. Otherwise it counts down from 6,
                        // so a cooldown of 1 gives ammo 5.
                        if ( rightUnits[i].cooldown > 0 )
                        {
                            source = i;
                            rightUnits[i].ammo = 6 - rightUnits[i].cooldown;
                            if ( rightUnits[i].ammo < nextPhase + 1 )
                            {
                                found = true;
                                rightUnits[i].ifCount = 100000;
                            }
                        }
                        break;
                    case 7:
                        source = i;
                        rightUnits[i].ammo = 3 - rightUnits[i].cooldown;
                        if ( rightUnits[i].ammo < nextPhase + 1 )
                        {
                            found = true;
                            rightUnits[i].ifCount = 100000;
                        }
                        break;
                }
                if ( found )
                {
                    if (nextPhase != 5)
                        if ( rightUnits[source].ammo < nextPhase + 1 )
                            rightUnits[source].ifCount = 100000;
                    switch ( rightUnits[i].intCount )
                    {
                        case 0:
                            // The 10 - nextPhase term favours earlier phases by a few points.
                            // Example: nextPhase 2 with intCount 1 gives 100000 + 32000 + 8 +
                            // attackBonus.
                            bonus = 800 + (10-nextPhase);
                            break;
                        case 1:
                            bonus = 32000 + (10-nextPhase);
                            break;
                        case 2:
                            bonus = 36000 + (10-nextPhase);
                            break;
                        case 3:
                            bonus = 40000 + (10-nextPhase);
                            break;
                    }
                    rightUnits[source].ifCount += bonus + attackBonus;
                    found = false;
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( bestScores[i] < rightUnits[i].ifCount )
            {
                bestScores[i] = rightUnits[i].ifCount;
            }
        }
    }

    /**
     * Sets attackMode from which sides still hold a unit whose intCount is neither 9 nor 20. Both
     * sides empty gives 0. Only the right side empty gives 2. Neither side empty gives 99. Only
     * the left side empty leaves the default of 1. A unitCount of 0 counts as both sides empty.
     */
    public void updateOutcome()
    {
        boolean leftEmpty = true;
        boolean rightEmpty = true;
        attackMode = 1;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20 )
                leftEmpty = false;
            if ( rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20 )
                rightEmpty = false;
            // hasGoal is reassigned on every pass, so after the loop it reflects only the unit at
            // index unitCount - 1.
            if ( rightUnits[i].intCount == 9 && !rightUnits[i].dead )
                hasGoal = true;
            else
                hasGoal = false;
        }
        if ( leftEmpty && rightEmpty )
            attackMode = 0;
        if ( !leftEmpty && rightEmpty )
            attackMode = 2;
        if ( !leftEmpty && !rightEmpty )
            attackMode = 99;
    }

}
