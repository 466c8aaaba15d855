/*
 * Records which numbered items of one module were covered, in five sets: procedures, calls,
 * blocks, conditions and cases. It can also union another such record into itself.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import java.util.HashSet;
import java.util.Set;

public class CoveredBranches {

	/**
	 * An inner, non-static class, so each Branches instance is tied to an enclosing
	 * CoveredBranches.
	 */
	public class Branches {
		private Set<Integer> procs =new HashSet<>();
		private Set<Integer> calls =new HashSet<>();
		private Set<Integer> blocs = new HashSet<>();
		private Set<Integer> conds =new HashSet<>();
		private Set<Integer> cases =new HashSet<>();

		public Set<Integer> getProcs() {
			return procs;
		}
		public void setProcs(Set<Integer> procs) {
			this.procs = procs;
		}
		public Set<Integer> getCalls() {
			return calls;
		}
		public void setCalls(Set<Integer> calls) {
			this.calls = calls;
		}
		public Set<Integer> getBlocs() {
			return blocs;
		}
		public void setBlocs(Set<Integer> blocs) {
			this.blocs = blocs;
		}
		public Set<Integer> getConds() {
			return conds;
		}
		public void setConds(Set<Integer> conds) {
			this.conds = conds;
		}
		public Set<Integer> getCases() {
			return cases;
		}
		public void setCases(Set<Integer> cases) {
			this.cases = cases;
		}

	}

	private Branches branches = new Branches();

	public Branches getBranches() {
		return branches;
	}

	public void setBranches(Branches branches) {
		this.branches = branches;
	}

	/**
	 * Adds every number from the given record into the matching set here. Duplicates collapse
	 * because these are sets, and the given record is left unchanged. After setBranches, the
	 * Branches instance passed in is the one that receives merges.
	 */
	public void mergeBranchesWith(CoveredBranches with) {
		branches.procs.addAll(with.branches.procs);
		branches.calls.addAll(with.branches.calls);
		branches.blocs.addAll(with.branches.blocs);
		branches.conds.addAll(with.branches.conds);
		branches.cases.addAll(with.branches.cases);
	}

}
