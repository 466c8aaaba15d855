/*
 * Extends Function with the elements read for it (blocs, procs, calls, conds, cases and def-use
 * records) and turns them into a statement tree stored as its code. generateCodeStructure drives
 * the work: the root bloc "/" gives the entry point, and a recursive pass walks bloc paths level
 * by level to build if, for and sequence statements. A visitor then widens each decision's
 * condition to the lines of its conds, and the calls are inserted into the tree. The lists must be
 * filled before generation; cases and defuses are not used by it.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.hcl.onetest.embedded.report.callgraph.codestructure.AbsStatement;
import com.hcl.onetest.embedded.report.callgraph.codestructure.Condition;
import com.hcl.onetest.embedded.report.callgraph.codestructure.EntryPoint;
import com.hcl.onetest.embedded.report.callgraph.codestructure.ForStatement;
import com.hcl.onetest.embedded.report.callgraph.codestructure.FunctionCall;
import com.hcl.onetest.embedded.report.callgraph.codestructure.IfStatement;
import com.hcl.onetest.embedded.report.callgraph.codestructure.StatementBloc;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Apel;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Bloc;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Case;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Cond;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Proc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FunctionWithFDCElem extends Function {
	// elements read from the fdc; blocs form a tree through their paths
	// ("/" is the function body, nested blocs end with /then, /else, /for or /seq)
	private List<Bloc> blocs = new ArrayList<Bloc>();
	private List<Proc> procs = new ArrayList<Proc>();
	private List<Apel> apels = new ArrayList<Apel>(); // the calls
	private List<Cond> conds = new ArrayList<Cond>();
	private List<Case> cases = new ArrayList<Case>();
	private List<DefUse> defuses = new ArrayList<DefUse>();

	public List<Bloc> getBlocs() {
		return blocs;
	}

	public void setBlocs(List<Bloc> blocs) {
		this.blocs = blocs;
	}

	public List<Proc> getProcs() {
		return procs;
	}

	public void setProcs(List<Proc> procs) {
		this.procs = procs;
	}

	public List<Cond> getConds() {
		return conds;
	}

	public void setConds(List<Cond> conds) {
		this.conds = conds;
	}

	public List<Apel> getApels() {
		return apels;
	}

	public void setApels(List<Apel> apels) {
		this.apels = apels;
	}

	public List<Case> getCases() {
		return cases;
	}

	public void setCases(List<Case> cases) {
		this.cases = cases;
	}

	public List<DefUse> getDefuses() {
		return defuses;
	}

	public void setDefuses(List<DefUse> defuses) {
		this.defuses = defuses;
	}

	/**
	 * Needs a bloc with path "/", since generateStructure returns null without one; the checksum
	 * and file id are set on the result before it becomes the code.
	 */
	public void generateCodeStructure(long idFile, long checksum) {
		EntryPoint ep = generateStructure();
		ep.setChecksum(checksum);
		ep.setIdfile(idFile);
		setCode(ep);
	}

	private EntryPoint generateStructure() {
		EntryPoint ep = new EntryPoint();					

		// find function startLine and endLine
		for (Proc p : procs) {
			// The first proc that is not a return gives the name and a first line span; if no proc
			// qualifies, the name stays unset.
			if (!p.isReturn()) {
				ep.setName(getName());
				ep.setStartLine(p.getStart());
				ep.setEndLine(p.getEnd());
				break;
			}
		}

		// Only the first root bloc is used: its span replaces the proc's, and the method returns
		// from inside the loop.
		for (Bloc b : blocs) {
			if (b.getPath().equals("/")) {
				ep.setNumBloc(b.getNum());
				ep.setStartLine(b.getStart());
				ep.setEndLine(b.getEnd());
				StatementBloc struct = generateStructure(b.getStart(), b.getEnd(), "/", 1);
				ep.setStatments(struct == null ? new ArrayList<AbsStatement>() : struct.getStatments());

				// widen each decision's condition to the lines of its conds
				class VisitorCond implements AbsStatement.IVisitor {
					private List<Cond> conds;

					public VisitorCond(List<Cond> conds) {
						this.conds = conds;
					}

					@Override
					public void run(AbsStatement stmt) {
						if (stmt instanceof IfStatement || stmt instanceof ForStatement) {
							Condition condition = stmt instanceof IfStatement
									? ((IfStatement) stmt).getExpressionCondition()
									: ((ForStatement) stmt).getExpressionCondition();
							for (Cond c : conds) {
								if (c.getIdDecision() == condition.getIdDecision()) {
									// A start line of 0 means no cond has been merged yet, so the
									// first match sets both ends and later ones only widen them;
									// conds 10-10 and 11-12 of one decision give 10-12.
									if (condition.getStartLine() == 0) {
										condition.setStartLine(c.getStart());
										condition.setEndLine(c.getEnd());
									} else {
										if (condition.getEndLine() < c.getEnd()) {
											condition.setEndLine(c.getEnd());
										}
										if (condition.getStartLine() > c.getStart()) {
											condition.setStartLine(c.getStart());
										}
									}
								}
							}
						}
					}
				}
				VisitorCond visitor = new VisitorCond(conds);
				// Runs once the tree is built, because the conditions exist only inside the if and
				// for statements created above.
				ep.visit(visitor);

				// insert calls
				if (apels != null) {
					for (Apel c : apels) {
						FunctionCall fc = new FunctionCall();
						fc.setCalledFunction(c.getCalledName());
						fc.setStartLine(c.getStart());
						fc.setEndLine(c.getEnd());
						// A false result from insertCall is only logged; the call is left out of
						// the tree.
						boolean done = ep.insertCall(fc);
						if (!done) {
							System.err.println(
									"[generateStructure] Call " + c.getNum() + " not inserted in " + ep.getName() + "!!");
														
						}
					}
				}

				return ep;
			}
		}
		return null;
	}

	/**
	 * Builds the statements directly under root within linemin..linemax, where level is the number
	 * of '/' that a child path must contain; each recursion descends one level of nesting.
	 */
	private StatementBloc generateStructure(int linemin, int linemax, String root, int level) {

		List<Bloc> blocsAtLevel = new ArrayList<Bloc>();
		for (Bloc bloc : blocs) {
			if (bloc.getPath().startsWith(root) && !bloc.getPath().equals(root)
					&& (bloc.getStart() >= linemin && bloc.getEnd() <= linemax)) {

				// Counts the slashes in the path. At root "/" and level 1, "/then" (one slash) is
				// kept, while "/then/for" (two) is left for the call with root "/then" and level
				// 2.
				int n = 0;
				for (int i = 0; i < bloc.getPath().length(); i++) {
					if (bloc.getPath().charAt(i) == '/') {
						n++;
					}

				}
				if (n == level) {
					blocsAtLevel.add(bloc);
				}

			}
		}
		// Returns an empty StatementBloc rather than null, so callers can read its statements
		// without a check.
		if (blocsAtLevel.size() == 0) {
			return new StatementBloc();
		}
		// order list
		Collections.sort(blocsAtLevel, new Comparator<Bloc>() {
			@Override
			public int compare(Bloc o1, Bloc o2) {
				// Sorting by start line puts a then next to its else, which the pairing below
				// relies on.
				return o1.getStart() - o2.getStart();
			}
		});

		List<AbsStatement> res = new ArrayList<AbsStatement>();

		for (int i = 0; i < blocsAtLevel.size(); i++) {
			Bloc b = blocsAtLevel.get(i);
			if (b.getPath().endsWith("/then")) {
				StatementBloc thenStmts = generateStructure(b.getStart(), b.getEnd(), b.getPath(), level + 1);
				thenStmts.setStartLine(b.getStart());
				thenStmts.setEndLine(b.getEnd());
				thenStmts.setNumBloc(b.getNum());

				// next
				Bloc b2 = i + 1 < blocsAtLevel.size() ? blocsAtLevel.get(i + 1) : null;
				// A then followed by an else forms one if that spans from the then's start to the
				// else's end; i++ skips the else so it is not handled again.
				if (b2 != null && b2.getPath().endsWith("/else")) {
					StatementBloc elseStmts = generateStructure(b2.getStart(), b2.getEnd(), b2.getPath(), level + 1);
					elseStmts.setStartLine(b2.getStart());
					elseStmts.setEndLine(b2.getEnd());
					elseStmts.setNumBloc(b2.getNum());

					// if else
					IfStatement ifStmts = new IfStatement();
					ifStmts.setStartLine(b.getStart());
					ifStmts.setEndLine(b2.getEnd());
					ifStmts.setImplicitElse(b2.isImplicit());
					ifStmts.setStatmentThen(thenStmts);
					ifStmts.setStatmentElse(elseStmts);
					ifStmts.getExpressionCondition().setIdDecision(b.getIdDecision());
					res.add(ifStmts);
					i++;

				} else {
					// if
					IfStatement ifStmts = new IfStatement();
					ifStmts.setStartLine(b.getStart());
					ifStmts.setEndLine(b.getEnd());
					ifStmts.setImplicitElse(true);
					ifStmts.setStatmentThen(thenStmts);
					ifStmts.setStatmentElse(null);
					ifStmts.getExpressionCondition().setIdDecision(b.getIdDecision());
					res.add(ifStmts);
				}
			} else if (b.getPath().endsWith("/else")) {
				StatementBloc elseStmts = generateStructure(b.getStart(), b.getEnd(), b.getPath(), level + 1);
				elseStmts.setStartLine(b.getStart());
				elseStmts.setEndLine(b.getEnd());
				elseStmts.setNumBloc(b.getNum());

				// next
				Bloc b2 = i + 1 < blocsAtLevel.size() ? blocsAtLevel.get(i + 1) : null;
				// An else that starts before its then is paired the same way, using the else
				// bloc's decision id and implicit flag.
				if (b2 != null && b2.getPath().endsWith("/then")) {
					StatementBloc thenStmts = generateStructure(b2.getStart(), b2.getEnd(), b2.getPath(), level + 1);
					thenStmts.setStartLine(b2.getStart());
					thenStmts.setEndLine(b2.getEnd());
					thenStmts.setNumBloc(b2.getNum());

					// if else
					IfStatement ifStmts = new IfStatement();
					ifStmts.setStartLine(b.getStart());
					ifStmts.setEndLine(b2.getEnd());
					ifStmts.setImplicitElse(b.isImplicit());
					ifStmts.setStatmentThen(thenStmts);
					ifStmts.setStatmentElse(elseStmts);
					ifStmts.getExpressionCondition().setIdDecision(b.getIdDecision());
					res.add(ifStmts);
					i++;

				} else {
					// An unpaired else is logged and produces no statement.
					System.err.print("[generateStructure] else without then!!");
				}
			} else if (b.getPath().endsWith("/for")) {

				// The loop body is the statements nested one level below the for bloc.
				StatementBloc inforStmts = generateStructure(b.getStart(), b.getEnd(), b.getPath(), level + 1);

				ForStatement forStmts = new ForStatement();
				forStmts.setStartLine(b.getStart());
				forStmts.setEndLine(b.getEnd());
				forStmts.setNumBloc(b.getNum());
				forStmts.setStatments(inforStmts.getStatments());
				forStmts.getExpressionCondition().setIdDecision(b.getIdDecision());
				res.add(forStmts);
			} else if (b.getPath().endsWith("/seq")) {
				StatementBloc inseqStmts = generateStructure(b.getStart(), b.getEnd(), b.getPath(), level + 1);
				StatementBloc stmts = new StatementBloc();
				stmts.setStartLine(b.getStart());
				stmts.setEndLine(b.getEnd());
				stmts.setNumBloc(b.getNum());
				stmts.setStatments(inseqStmts == null ? new ArrayList<AbsStatement>() : inseqStmts.getStatments());
				res.add(stmts);
			} else {
				// Any other path suffix is logged and left out of the result.
				System.err.print("[generateStructure] " + b.getPath() + " not implemented");
			}
		}

		// Wraps the statements in a bloc without a line span or number; the caller sets those when
		// it needs them.
		StatementBloc r = new StatementBloc();
		r.setStatments(res);
		return r;
	}

}
