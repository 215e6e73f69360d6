/*
 * Keeps the goal row of a linear solver as a list of variables sorted by id, where each variable's
 * values array holds a nine-slot weight vector with slot 8 compared first. updateFromRow folds a
 * solved row into those vectors, and pickPivot then chooses the variable whose vector is
 * lexicographically most negative. The weights and the inGoalRow membership flag live on the
 * variables themselves, so rowCursor is pointed at a variable before its weights are read or
 * written.
 */
package solver;

import java.util.Arrays;
import java.util.Comparator;

public class PriorityGoalRow extends ArrayRow {
    /**
     * Goal variables in ascending id order over the first count slots, starting with room for 128
     * and doubling when full; sortBuffer is scratch space for re-sorting.
     */
    public SolverVariable[] variables;
    public SolverVariable[] sortBuffer;
    public int count;
    public Candidate rowCursor;

    public PriorityGoalRow(SolverContext context) {
        super(context);
        this.variables = new SolverVariable[128];
        this.sortBuffer = new SolverVariable[128];
        this.count = 0;
        this.rowCursor = new Candidate(this);
    }

    @Override
    public SolverVariable pickPivot(LinearSystem system, boolean[] excluded) {
        // Scans every variable not marked in excluded, which is indexed by variable id, and
        // returns null when none has a negative leading weight. Example: with the best ending (0,
        // -1) at slots 8 and 7 and a candidate ending (0, -2), the first difference is at slot 7
        // and -2 wins. A winner of that comparison always has a negative leading weight too, since
        // it is below a negative-leading best where they first differ.
        int bestIdx = -1;

        for (int i = 0; i < this.count; i++) {
            SolverVariable v = this.variables[i];
            if (!excluded[v.id]) {
                this.rowCursor.variable = v;
                if (bestIdx == -1) {
                    // the first candidate needs a negative leading non-zero weight
                    boolean firstBetter = false;
                    for (int k = 8; k >= 0; k--) {
                        float val = this.rowCursor.variable.values[k];
                        if (val > 0.0f) break;
                        if (val < 0.0f) { firstBetter = true; break; }
                    }
                    if (firstBetter) bestIdx = i;
                } else {
                    // later candidates need a smaller weight at the first differing position
                    SolverVariable best = this.variables[bestIdx];
                    boolean candBetter = false;
                    for (int k = 8; k >= 0; k--) {
                        float bVal = best.values[k];
                        float cVal = this.rowCursor.variable.values[k];
                        if (cVal != bVal) {
                            candBetter = cVal < bVal;
                            break;
                        }
                    }
                    if (candBetter) bestIdx = i;
                }
            }
        }

        return bestIdx == -1 ? null : this.variables[bestIdx];
    }

    @Override
    public void initFromVariable(SolverVariable variable) {
        this.rowCursor.variable = variable;
        // Resets the variable's weights to a unit vector with 1 at the variable's own index, so
        // that index must be a valid slot of values.
        Arrays.fill(this.rowCursor.variable.values, 0f);
        this.rowCursor.variable.values[variable.index] = 1f;
        addVariable(variable);
    }

    @Override
    public void clear() {
        // Only the count and constant are reset; old entries in variables and each variable's
        // weights stay in place until later adds overwrite them.
        this.count = 0;
        this.constant = 0f;
    }

    @Override
    public boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public void updateFromRow(LinearSystem system, ArrayRow row, boolean throughConstraint) {
        SolverVariable pivot = row.variable;
        if (pivot == null) return;

        ArrayRow.RowVariables vars = row.rowVariables;
        int size = vars.size();
        for (int i = 0; i < size; i++) {
            SolverVariable v = vars.getVariable(i);
            float amount = vars.getVariableValue(i);
            this.rowCursor.variable = v;
            boolean inGoal = this.rowCursor.variable.inGoalRow;

            if (inGoal) {
                boolean allZero = true;
                for (int k = 0; k < 9; k++) {
                    this.rowCursor.variable.values[k] += pivot.values[k] * amount;
                    if (Math.abs(this.rowCursor.variable.values[k]) < 0.0001f) {
                        this.rowCursor.variable.values[k] = 0f;
                    } else {
                        allZero = false;
                    }
                }
                if (allZero) {
                    removeVariable(this.rowCursor.variable);
                }
            } else {
                for (int k = 0; k < 9; k++) {
                    if (pivot.values[k] != 0f) {
                        this.rowCursor.variable.values[k] = pivot.values[k] * amount;
                        if (Math.abs(this.rowCursor.variable.values[k]) < 0.0001f) {
                            this.rowCursor.variable.values[k] = 0f;
                        }
                    } else {
                        this.rowCursor.variable.values[k] = 0f;
                    }
                }
                addVariable(v);
            }

            this.constant += row.constant * amount;
        }
        removeVariable(pivot);
    }

    public final void addVariable(SolverVariable v) {
        if (this.count + 1 > this.variables.length) {
            this.variables = Arrays.copyOf(this.variables, this.variables.length * 2);
            this.sortBuffer = Arrays.copyOf(this.variables, this.variables.length * 2);
        }
        this.variables[this.count] = v;
        this.count++;

        // Appending in id order needs no sort; otherwise the list is copied to sortBuffer, sorted
        // by id and copied back, e.g. adding id 5 after ids 2 and 9 yields 2, 5, 9. No duplicate
        // check is made here.
        if (this.count <= 1 || this.variables[this.count - 2].id <= v.id) {
            v.inGoalRow = true;
            v.addToRow(this);
            return;
        }

        for (int i = 0; i < this.count; i++) {
            this.sortBuffer[i] = this.variables[i];
        }

        Arrays.sort(this.sortBuffer, 0, this.count, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((SolverVariable) o1).id - ((SolverVariable) o2).id;
            }
        });

        for (int i = 0; i < this.count; i++) {
            this.variables[i] = this.sortBuffer[i];
        }

        v.inGoalRow = true;
        v.addToRow(this);
    }

    public final void removeVariable(SolverVariable v) {
        // Finds the variable by identity and shifts later entries left so the id order holds; a
        // variable not in the list leaves everything unchanged.
        for (int i = 0; i < this.count; i++) {
            if (this.variables[i] == v) {
                for (int k = i; k < this.count - 1; k++) {
                    this.variables[k] = this.variables[k + 1];
                }
                this.count--;
                v.inGoalRow = false;
                return;
            }
        }
    }

    @Override
    public String toString() {
        String result = "";
        result += " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.count; i++) {
            SolverVariable v = this.variables[i];
            this.rowCursor.variable = v;
            result += this.rowCursor + " ";
        }
        return result;
    }

    public class Candidate implements Comparable {
        public SolverVariable variable;

        public Candidate(PriorityGoalRow row) {
        }

        @Override
        public int compareTo(Object o1) {
            return this.variable.id - ((SolverVariable) o1).id;
        }

        @Override
        public String toString() {
            String result = "[ ";
            if (this.variable != null) {
                for (int i = 0; i < 9; i++) {
                    result += this.variable.values[i] + " ";
                }
            }
            return result + "] " + this.variable;
        }
    }
}
