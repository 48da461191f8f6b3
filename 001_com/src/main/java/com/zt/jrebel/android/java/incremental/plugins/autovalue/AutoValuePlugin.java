/*
 * Tracks, across incremental builds, which classes use AutoValue and its Moshi, Gson, gson-value
 * and properties extensions. It uses that record to widen the set of classes to recompile and to
 * choose generated sources to delete. For each parsed class, createClassInfoVisitor hands out
 * visitors that write into the MarkedClassManager fields and the per-class AutoAnnotation
 * method-name map. commit or rollBack then settles or discards those marks and empties
 * seenClasses. isActivated, getExtraClassesToRecompile and getFilesToDelete read the managers,
 * using the ParserCache class hierarchy to reach subclasses and supertypes. toWire and the
 * ByteString constructor save and restore the state, apart from seenClasses.
 */
package com.zt.jrebel.android.java.incremental.plugins.autovalue;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.MultiClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AbstractProcessingPlugin;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.plugins.autovalue.AutoValuePluginData;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoValuePlugin extends AbstractProcessingPlugin {
  private static final AnnotationMatcher MOSHIADAPTERFACTORY_MATCHER =
    AnnotationMatchers.specific("com.ryanharter.auto.value.moshi.MoshiAdapterFactory");

  /**
   * A prefix match, so any annotation whose name begins with this string counts, unlike the exact
   * matchers around it.
   */
  private static final AnnotationMatcher TYPEADAPTERFACTORY_MATCHER =
    AnnotationMatchers.prefix("com.ryanharter.auto.value.gson.GsonTypeAdapterFactory");

  private static final AnnotationMatcher NEW_GSON_TYPEADAPTERFACTORY_MATCHER =
    AnnotationMatchers.specific("me.tatarka.gsonvalue.annotations.GsonValueTypeAdapterFactory");

  /**
   * Either of the two listed annotation names marks a class in newGsonClasses.
   */
  private static final AnnotationMatcher NEW_GSON_MATCHER =
    AnnotationMatchers.specific("me.tatarka.gsonvalue.annotations.GsonConstructor",
      "me.tatarka.gsonvalue.annotations.GsonBuilder");


  private static final AnnotationMatcher PROPERTIESADAPTERFACTORY_MATCHER =
    AnnotationMatchers.prefix("org.zeroturnaround.auto.value.props.");

  private final ParserCache cache;
  /**
   * Classes visited or removed since the last commit or rollBack. toWire does not save this set,
   * and both constructors start it empty.
   */
  private final transient Set<String> seenClasses;
  private final MarkedClassManager autoValueClasses;
  private final MarkedClassManager moshiClasses;
  private final MarkedClassManager moshiFactories;
  private final MarkedClassManager gsonClasses;
  private final MarkedClassManager gsonFactories;
  private final MarkedClassManager newGsonClasses;
  private final MarkedClassManager newGsonFactories;
  private final MarkedClassManager propertiesClasses;
  private final MarkedClassManager propertiesFactories;
  /**
   * Maps a class name to the names of its AutoAnnotation methods. AutoValueClassVisitor fills the
   * inner sets directly.
   */
  private final Map<String, Set<String>> autoAnnotationMethodNames;

  public AutoValuePlugin(ParserCache cache) {
    this.cache = cache;
    this.seenClasses = new HashSet<>();
    this.autoValueClasses = new MarkedClassManager();
    this.moshiClasses = new MarkedClassManager();
    this.moshiFactories = new MarkedClassManager();
    this.gsonClasses = new MarkedClassManager();
    this.gsonFactories = new MarkedClassManager();
    this.newGsonClasses = new MarkedClassManager();
    this.newGsonFactories = new MarkedClassManager();
    this.propertiesClasses = new MarkedClassManager();
    this.propertiesFactories = new MarkedClassManager();
    this.autoAnnotationMethodNames = new HashMap<>();
  }

  /**
   * Rebuilds every manager from its saved form. Each saved method-name list is copied into a new
   * HashSet, so later visitors can add to it.
   */
  public AutoValuePlugin(ByteString data, ParserCache cache) throws IOException {
    this.cache = cache;
    AutoValuePluginData pluginData = AutoValuePluginData.ADAPTER.decode(data);
    this.seenClasses = new HashSet<>();
    this.autoValueClasses = new MarkedClassManager(pluginData.autoValueClasses);
    this.moshiClasses = new MarkedClassManager(pluginData.moshiClasses);
    this.moshiFactories = new MarkedClassManager(pluginData.moshiFactoryClasses);
    this.gsonClasses = new MarkedClassManager(pluginData.gsonClasses);
    this.gsonFactories = new MarkedClassManager(pluginData.gsonFactoryClasses);
    this.newGsonClasses = new MarkedClassManager(pluginData.newGsonClasses);
    this.newGsonFactories = new MarkedClassManager(pluginData.newGsonFactoryClasses);
    this.propertiesClasses = new MarkedClassManager(pluginData.propertiesClasses);
    this.propertiesFactories =  new MarkedClassManager(pluginData.propertiesFactories);
    this.autoAnnotationMethodNames = new HashMap<String, Set<String>>(pluginData.autoAnnotationMethodNames.size());
    for (StringListPair listPair : pluginData.autoAnnotationMethodNames) {
      autoAnnotationMethodNames.put(listPair.key, new HashSet<String>(listPair.values));
    }
  }

  @Override
  public AnnotationProcessorType getType() {
    return AnnotationProcessorType.AUTOVALUE;
  }

  @Override
  public boolean isActivated() {
    // Any manager reporting activation is enough; the hierarchy walk below only runs when none
    // does.
    if (autoValueClasses.isActivated()
      || moshiClasses.isActivated() || moshiFactories.isActivated()
      || propertiesClasses.isActivated() || propertiesFactories.isActivated()
      || newGsonClasses.isActivated() || newGsonFactories.isActivated()
      || gsonClasses.isActivated() || gsonFactories.isActivated()) {
      return true;
    }

    // Check for any seen classes that have an AutoValue sub node
    Set<ClassNode> subNodes = new HashSet<>();
    for (String seenClass : seenClasses) {
      // The set is reused for every seen class and getAllSubNodes adds into it, so it is emptied
      // first.
      subNodes.clear();
      ClassNode node = cache.getClassNode(seenClass);
      if (node != null) {
        node.getAllSubNodes(subNodes);
      }
      for (ClassNode subNode : subNodes) {
        if (autoValueClasses.isGloballyMarked(subNode.getName())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
    Set<String> extraGroups = new HashSet<>();
    Set<ClassNode> subNodes = new HashSet<>();
    for (String clazz : changedClasses) {
      // A changed AutoValue class always joins the result. If it is also in the current marked
      // set, its superclasses (not interfaces) are added as well.
      if (autoValueClasses.isGloballyMarked(clazz)) {
        extraGroups.add(clazz);
        if (autoValueClasses.getMarkedClasses().contains(clazz)) {
          ClassNode node = cache.getClassNode(clazz);
          if (node != null) {
            node.getSuperTypesNoInterfaces(extraGroups);
          }
        }
      }
      // A change to any Moshi class or factory pulls in every globally marked Moshi class and
      // factory, so the family recompiles as a whole. The three blocks below do the same for their
      // own families.
      if (moshiClasses.isActivated(clazz) || moshiFactories.isActivated(clazz)) {
        extraGroups.addAll(moshiClasses.getGloballyMarkedClasses());
        extraGroups.addAll(moshiFactories.getGloballyMarkedClasses());
      }
      if (gsonClasses.isActivated(clazz) || gsonFactories.isActivated(clazz)) {
        extraGroups.addAll(gsonClasses.getGloballyMarkedClasses());
        extraGroups.addAll(gsonFactories.getGloballyMarkedClasses());
      }
      if (newGsonClasses.isActivated(clazz) || newGsonFactories.isActivated(clazz)) {
        extraGroups.addAll(newGsonClasses.getGloballyMarkedClasses());
        extraGroups.addAll(newGsonFactories.getGloballyMarkedClasses());
      }
      if (propertiesClasses.isActivated(clazz) || propertiesFactories.isActivated(clazz)) {
        extraGroups.addAll(propertiesClasses.getGloballyMarkedClasses());
        extraGroups.addAll(propertiesFactories.getGloballyMarkedClasses());
      }


      // Now look at AutoValue sub nodes of the changed class
      subNodes.clear();
      ClassNode node = cache.getClassNode(clazz);
      if (node != null) {
        node.getAllSubNodes(subNodes);
        for (ClassNode subNode : subNodes) {
          if (autoValueClasses.isGloballyMarked(subNode.getName())) {
            extraGroups.add(subNode.getName());
          }
        }
      }
    }

    return extraGroups;
  }

  @Override
  public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
    List<DeleteSpec> filesToDelete = new ArrayList<>();

    // The legacy factory source is deleted only when some Moshi classes were unmarked and none
    // remain globally marked; the Gson check below follows the same rule.
    if (!moshiClasses.getUnmarkedClasses().isEmpty()
      && moshiClasses.getGloballyMarkedClasses().isEmpty()) {
      // there are no moshiClasses anymore, we can delete our legacy factory
      filesToDelete.add(legacyFactoryDeleteSpec("com.ryanharter.auto.value.moshi.AutoValueMoshiAdapterFactory"));
    }
    if (!gsonClasses.getUnmarkedClasses().isEmpty()
      && gsonClasses.getGloballyMarkedClasses().isEmpty()) {
      // there are no gsonClasses anymore, we can delete our legacy factory
      filesToDelete.add(legacyFactoryDeleteSpec("com.ryanharter.auto.value.gson.AutoValueGsonTypeAdapterFactory"));
    }
    // Each factory class that lost its mark gets a spec for its generated sibling source.
    for (String removedFactory : moshiFactories.getUnmarkedClasses()) {
      filesToDelete.add(factoryDeleteSpec(removedFactory, "Moshi"));
    }
    for (String removedFactory : gsonFactories.getUnmarkedClasses()) {
      filesToDelete.add(factoryDeleteSpec(removedFactory, "Gson"));
    }
    for (String removedFactory : newGsonFactories.getUnmarkedClasses()) {
      filesToDelete.add(newGsonDeleteSpec(removedFactory));
    }
    for (String removedAutoValueAnnotation : newGsonClasses.getUnmarkedClasses()) {
      filesToDelete.add(newGsonClassesDeleteSpec(removedAutoValueAnnotation));
    }
    // Marked and unmarked classes are merged so that a class is handled once even if it appears in
    // both. The set is presized to the sum of the two.
    Set<String> changedAutoValueClasses = new HashSet<>(autoValueClasses.getMarkedClasses().size()
      + autoValueClasses.getUnmarkedClasses().size());
    changedAutoValueClasses.addAll(autoValueClasses.getMarkedClasses());
    changedAutoValueClasses.addAll(autoValueClasses.getUnmarkedClasses());
    for (String clazz : changedAutoValueClasses) {
      filesToDelete.add(autoValueDeleteSpec(clazz));
    }
    return filesToDelete;
  }

  private DeleteSpec legacyFactoryDeleteSpec(final String className) {
    return new SiblingDeleteSpec(className) {

      @Override
      public boolean shouldDelete(String simpleName, String fileName) {
        // The file name is compared without regard to case, as in the other factory specs.
        return fileName.equalsIgnoreCase(simpleName + ".java");
      }
    };
  }

  private DeleteSpec factoryDeleteSpec(final String className, final String type) {
    return new SiblingDeleteSpec(className) {
      @Override
      public boolean shouldDelete(String simpleName, String fileName) {
        // For example, with simpleName MyFactory and type Moshi, only
        // AutoValueMoshi_MyFactory.java matches.
        return fileName.equalsIgnoreCase("AutoValue" + type + "_" + simpleName + ".java");
      }
    };
  }

  private DeleteSpec newGsonDeleteSpec(final String className) {
    return new SiblingDeleteSpec(className) {
      @Override
      public boolean shouldDelete(String simpleName, String fileName) {
        // For example, simpleName Foo matches GsonValue_Foo.java.
        return fileName.equalsIgnoreCase("GsonValue_" + simpleName + ".java");
      }
    };
  }

  private DeleteSpec newGsonClassesDeleteSpec(final String className) {
    return new SiblingDeleteSpec(className) {
      @Override
      public boolean shouldDelete(String simpleName, String fileName) {
        // For example, simpleName Foo matches ValueTypeAdapter_Foo.java.
        return fileName.equalsIgnoreCase("ValueTypeAdapter_" + simpleName + ".java");
      }
    };
  }

  private DeleteSpec autoValueDeleteSpec(String className) {
    // Looked up once, when the spec is built. A class with no entry gets an empty set, so only its
    // AutoValue_ file can match.
    final Set<String> methodNames = getAutoAnnotationMethods(className);
    return new SiblingDeleteSpec(className) {

          @Override
          public boolean shouldDelete(String simpleName, String fileName) {
            Set<String> expected = new HashSet<>();
            // For example, simpleName Outer$Inner with method foo expects
            // AutoValue_Outer_Inner.java and AutoAnnotation_Outer_Inner_foo.java.
            String nestedName = simpleName.replace("$", "_");
            expected.add("AutoValue_" + nestedName + ".java");
            for (String methodName : methodNames) {
              expected.add("AutoAnnotation_" + nestedName + "_" + methodName + ".java");
            }
            // Leading dollar signs are stripped, so $AutoValue_Foo.java and $$AutoValue_Foo.java
            // match as well. Unlike the other specs, the comparison here is case-sensitive.
            while (fileName.startsWith("$")) {
              fileName = fileName.substring(1);
            }
            return expected.contains(fileName);
          }
    };
  }

  private Set<String> getAutoAnnotationMethods(String className) {
    // The default set is not stored in the map.
    return autoAnnotationMethodNames.getOrDefault(className, new HashSet<String>());
  }

  @Nullable
  @Override
  public ClassInfoVisitor createClassInfoVisitor(String className) {
    // Recording the class lets isActivated inspect its subclasses. putIfAbsent keeps names from
    // earlier rounds, and the visitor below adds to that same stored set.
    seenClasses.add(className);
    autoAnnotationMethodNames.putIfAbsent(className, new HashSet<String>());
    // Each visitor gets the same class name. Each GenericClassInfoVisitor pairs one manager with
    // one matcher, and propertiesClasses is not given to any of them.
    return new MultiClassInfoVisitor(
      new AutoValueClassVisitor(className, autoValueClasses, moshiClasses, gsonClasses, autoAnnotationMethodNames.get(className)),
      new GenericClassInfoVisitor(className, moshiFactories, this, MOSHIADAPTERFACTORY_MATCHER),
      new GenericClassInfoVisitor(className, propertiesFactories, this, PROPERTIESADAPTERFACTORY_MATCHER),
      new GenericClassInfoVisitor(className, gsonFactories, this, TYPEADAPTERFACTORY_MATCHER),
      new GenericClassInfoVisitor(className, newGsonFactories, this, NEW_GSON_TYPEADAPTERFACTORY_MATCHER),
      new GenericClassInfoVisitor(className, newGsonClasses, this, NEW_GSON_MATCHER)
    );
  }

  @Override
  public void initialPostProcess() {
    // No-op
  }

  @Override
  public void commit() {
    // Every manager is committed, and seenClasses is emptied so the next round starts fresh.
    autoValueClasses.commit();
    moshiClasses.commit();
    moshiFactories.commit();
    propertiesClasses.commit();
    propertiesFactories.commit();
    gsonClasses.commit();
    gsonFactories.commit();
    newGsonClasses.commit();
    newGsonFactories.commit();
    seenClasses.clear();
  }

  @Override
  public void rollBack() {
    // Every manager's pending marks are discarded; the AutoAnnotation method-name map is left as
    // it is.
    autoValueClasses.rollBack();
    moshiClasses.rollBack();
    moshiFactories.rollBack();
    propertiesClasses.rollBack();
    propertiesFactories.rollBack();
    gsonClasses.rollBack();
    gsonFactories.rollBack();
    newGsonClasses.rollBack();
    newGsonFactories.rollBack();
    seenClasses.clear();
  }

  @Override
  public void classNameRemoved(String className) {
    // A removed class counts as seen, so isActivated still examines its subclasses. It is then
    // taken out of every manager.
    seenClasses.add(className);
    moshiClasses.removeMarkedClass(className);
    moshiFactories.removeMarkedClass(className);
    propertiesClasses.removeMarkedClass(className);
    propertiesFactories.removeMarkedClass(className);
    autoValueClasses.removeMarkedClass(className);
    gsonClasses.removeMarkedClass(className);
    gsonFactories.removeMarkedClass(className);
    newGsonClasses.removeMarkedClass(className);
    newGsonFactories.removeMarkedClass(className);
  }

  @Override
  public byte[] toWire() {
    AutoValuePluginData.Builder builder = new AutoValuePluginData.Builder();
    // Each map entry becomes a key with a list of method names; the constructor reverses this
    // step.
    for (Map.Entry<String, Set<String>> entry : autoAnnotationMethodNames.entrySet()) {
      builder.autoAnnotationMethodNames.add(new StringListPair(entry.getKey(), new ArrayList<>(entry.getValue())));
    }
    return builder.autoValueClasses(autoValueClasses.toWire())
      .moshiClasses(moshiClasses.toWire())
      .moshiFactoryClasses(moshiFactories.toWire())
      .propertiesClasses(propertiesClasses.toWire())
      .propertiesFactories(propertiesFactories.toWire())
      .gsonClasses(gsonClasses.toWire())
      .gsonFactoryClasses(gsonFactories.toWire())
      .newGsonClasses(newGsonClasses.toWire())
      .newGsonFactoryClasses(newGsonFactories.toWire())
      .build().encode();
  }
}
